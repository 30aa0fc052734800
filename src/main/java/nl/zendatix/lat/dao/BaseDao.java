package nl.zendatix.lat.dao;

import java.util.List;

/**
 * The basic methods your every-day DAO service must support.
 * 
 * @param <T> the data-source entity type
 * @param <U> the persistence key type
 */
public interface BaseDao<T, U> {

    /**
     * creates a new, empty instance, not persisted yet.
     * 
     * @return the new instance
     */
    T newDataSource();

    /**
     * creates a new instance of <i>T</i>, not persisted yet, and sets the
     * persistence key.
     * 
     * @param pKey value to set as the persistence key
     * @return the new instance
     */
    T newDataSource(U pKey);

    /**
     * returns a curated non-transient property instance, persisted or pending.
     * Takes as parameter a query string according to the underlying storage API
     * supported. NEVER return the same instance twice, and if a difference
     * in instance found in the cache, in comparison with the backing DBMS data
     * model, update it's properties(except the persistence key) with the values
     *  from the model instance.
     * 
     * @param opt query to execute against the backing DBMS
     * @return List of instances
     */
    List<T> find(String opt);

    // ------------------------------------------------------------------
    // CRUD operations
    // ------------------------------------------------------------------
    
    /**
     * returns all data-source entities.
     * 
     * @return List with all pending/persisted instances
     */
    List<T> getAll();

    /**
     * returns a transient property instance, persisted or pending, having the
     * value of <i>pKey</i> as persistence key.
     * Matching instances will be fetched from the cache, or when not
     * loaded yet, from the DB-backing store.
     * 
     * @param pKey the value of the persistence key to be matched
     * @return the resulting instance iff found, <i>null</i> otherwise
     */
    T load(U pKey);
    
    /**
     * DBMS CREATE (insert)/or UPDATE operation. The instance will be permanently
     * stored in the system.<br>
     * 
     * This may as well be a bulk operation.
     * 
     * @param dataSource the instance to be persisted
     */
    void store(T dataSource);
    
    /**
     * DBMS DELETE operation. Marks the <i>dataSource</i> specified to be
     * deleted from the DBMS.<br>
     * 
     * Handles cascaded foreign-key delete operations.
     * @param dataSource the instance to be deleted
     */
    void delete(T dataSource);
}
