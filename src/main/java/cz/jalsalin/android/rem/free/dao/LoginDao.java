/*
 * Keeps the password setting in the login table: save stores the use flag as 0 or 1 together with
 * the hash, delete empties the table, and get reads the first row. get never returns null and
 * falls back to a new Login with the flag off when the table is empty.
 */
package cz.jalsalin.android.rem.free.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cz.jalsalin.android.rem.free.model.Login;

public class LoginDao {

	private static final String INSERT = "insert into login(use_password,hash) values (?,?)";

	private SQLiteDatabase db;
	private SQLiteStatement insertStatement;

	public LoginDao(SQLiteDatabase db) {
		this.db = db;
		insertStatement = db.compileStatement(INSERT);
	}

	public long save(Login entity) {
		insertStatement.clearBindings();

		int used = 0;
		if (entity.isUsed()) {
			used = 1;
		}
		insertStatement.bindLong(1, used);
		insertStatement.bindLong(2, entity.getHash());

		long id = insertStatement.executeInsert();
		entity.setId(id);
		return id;
	}

	public void delete() {
		db.delete("login", null, null);
	}

	public Login get() {
		Login entity = null;
		Cursor c = db.query("login",
				new String[] { "_id", "use_password", "hash" },
				null, null, null, null, null, "1");

		if (c.moveToFirst()) {
			entity = buildEntityFromCursor(c);
		}
		if ((c != null) && (!c.isClosed())) {
			c.close();
		}
		if (entity == null) {
			// Hash zero does not matter in this case
			entity = new Login(false, 0);
		}
		return entity;
	}

	private Login buildEntityFromCursor(Cursor c) {
		Login result = null;
		if (c != null) {
			result = new Login();
			result.setId(c.getLong(0));
			// Any stored value other than 1 reads back as not used.
			result.setUsed(c.getInt(1) == 1);
			result.setHash(c.getInt(2));
		}
		return result;
	}

}
