/*
 * Generic save, update, delete and lookup contract that CurrencyDao and PlaceDao implement.
 */
package cz.jalsalin.android.rem.free.dao;

import java.util.List;

public interface Dao<T> {

	long save(T entity);

	void update(T entity);

	void delete(T entity);

	T get(long id);

	List<T> getAll();
}
