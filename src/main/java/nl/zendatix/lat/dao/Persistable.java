package nl.zendatix.lat.dao;

/** this is to be implemented by entities specified to own
 *  unique IDs i.e. account guid or AVT username.<br>
 *
 */
public interface Persistable<T> {
   
    /** returns the persistence key for the bean.<br>
     * 
     *  @return the pk
     */
    public T getPersistenceKey();
    
    public boolean equals(Object other);

    public int hashCode();
}
