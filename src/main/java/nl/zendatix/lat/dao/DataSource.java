package nl.zendatix.lat.dao;

import java.util.Date;

/**
 * respected entities should implement this.<br>
 * 
 * in order to provide the capability to commit transactions resulting into
 * updates i.e. the updated records should also keep <br>
 * track on who has last conducted modifications, and when. Other administrative
 * parameters may be also specified.
 * <P>
 * Achieving persistence is subject to a <i>Inheritance Mapping</i>, or <i>Mapped
 * Superclass</i> related strategy, i.e. supporting dynamic invocation of setter
 * and getter methods
 * 
 */
public interface DataSource<T, U> {

    /**
     * changes the unique identifier.
     * Sets value of field <i>id</i>
     * @param    id_        the new identifier
     */
    void setID(T id_);

    /**
     * returns a persistable unique identifier indicating the record uniquely.
     * Accesses the field <i>id</i>...
     * @return returns the datasources unique identifier
     */
    T getID();

    /**
     * identifies by value, about whether a DataSource object is same or not.<br>
     * 
     * Identification by ID's, schemes, uri, etc
     * 
     * @param  other the data source to compare with
     * @return returns {@code false} if {@code other} is {@code null}
     */
    boolean isSame(DataSource<T, U> other);

    /**
     * returns the user which created this dataSource instance.
     * 
     * @return returns the user creating this datasource instance.
     */
    U getCreator();

    /**
     * is to be used to initialize this dataSource instance. <b>!!!</b>If you use
     * to change an existing dataSource's owner, you'll lose the reference on the
     * initial creator. Changing the dataSource's owner will not be logged or
     * notified <b>!!!</b>
     * @param    creator_   the creator
     */
    void setCreator(U creator_);

    /**
     * returns the date a dataSource instance have been created/persisted first
     * time.
     * 
     * @return returns the <i>creation</i> timestamp.
     */
    Date getCreatedOn();

    /**
     * sets the creation date of a specific dataSource instance.
     * 
     * @param    createdOn_ the creation date
     */
    void setCreatedOn(Date createdOn_);

    /**
     * returns the mandator responsible for the last update of some dataSource
     * instance.
     * 
     * @return returns the mandator which last modified the datasource.
     */
    U getLastModifier();

    /**
     * is to be used to initialize a dataSource instances modifier. <b>!!!</b>If
     * you use to change an existing dataSource's modifier, you'll lose the value
     * for the initial creator. Changing the modifier is not logged or notified
     * <b>!!!</b>.
     * 
     * @param    mandator_  the last modifier
     */
    void setLastModifier(U mandator_);

    /**
     * returns the <i>last modified</i> timestamp of a given dataSource instance.
     * 
     * @return returns the modification date of the same.
     */
    Date getLastModOn();

    /**
     * invoked when the properties of a dataSource <i>record</i> IS beein
     * altered.<br>
     * 
     * Allies to the above method(s), ie. updates the modification
     * timestamp specified earlier on. Otherwise, invoke the setProperties()
     * method
     * @param    lastModOn  the modification date
     */
    void setLastModOn(Date lastModOn);

    /**
     * updates the record's <i>last-modifier</i> and <i>last-modified</i> fields
     * in concert, without effecting an update of <i>creation-date</i> and owner
     * (<i>creator_</i>). Related DBMS persistence updates when UPDATE(bulk) DML
     * operations come at issue, which represent a commit. May only be invoked
     * when an actual update operation is taking place
     * <P>
     * Method actually sets the values of fields <b><i>lastModifier</i></b> and
     * <b><i>lastModOn</i></b>
     * 
     * @param    modifier_  user that will produce the updates
     */
    void setModifier(U modifier_);

    /**
     * used to initialize dataSource entities respecting this interface, when
     * no persistence layer is involved (testing purposes).<br>
     * 
     * Creation date/time assumes to be right now.<br>
     * 
     * Also see: <i>implementing abstract classes</i>.
     * 
     * @param    creator_   owner username
     * @param    creation   date of creation
     */
    void setCreatorAndModifier(U creator_, Date creation);
}
