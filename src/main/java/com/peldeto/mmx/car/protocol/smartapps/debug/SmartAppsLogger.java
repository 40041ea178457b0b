/*
 * Records SmartApps debug events as rows of a local SQLite table through greenDAO, and lets them
 * be listed, loaded or wiped. One shared instance is built by getInstance(Context), which opens
 * the database, creates a DAO session and reads the on/off switch from a boolean resource. The
 * static helpers reach that instance through getInstance() and quietly do nothing until it exists;
 * insertEvent also does nothing while the switch is off.
 */
package com.peldeto.mmx.car.protocol.smartapps.debug;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.peldeto.mmx.car.protocol.smartapps.R;
import com.peldeto.mmx.car.protocol.smartapps.debug.dao.DaoMaster;
import com.peldeto.mmx.car.protocol.smartapps.debug.dao.DaoSession;
import com.peldeto.mmx.car.protocol.smartapps.debug.dao.SmartAppsEvent;
import com.peldeto.mmx.car.protocol.smartapps.debug.dao.SmartAppsEventDao;

import java.util.Date;
import java.util.List;

/**
 * Enregistre dans une base locale des évènements SmartApps
 *
 */
public class SmartAppsLogger {

    private static SmartAppsLogger instance = null;
    private DaoMaster.DevOpenHelper helper;
    private SQLiteDatabase db;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private boolean enabled;
    private SmartAppsEventDao eventDao;

    /**
     * Returns null until getInstance(Context) has created the instance.
     */
    public static synchronized SmartAppsLogger getInstance()
    {
        return instance;
    }

    public static synchronized SmartAppsLogger getInstance(Context context)
    {
        if (instance == null)
            instance = new SmartAppsLogger(context);

        return instance;
    }

    /**
     * Public, so an object built directly works, but it is not the one the static helpers use.
     */
    public SmartAppsLogger(Context context) {
        helper = new DaoMaster.DevOpenHelper(context, "com.peldeto.mmx.car.protocol.smartapps-debug-db", null);
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();

        // Charge le paramètre de log dans le fichier de config
        this.enabled = context.getResources().getBoolean(R.bool.smartapps_logger);
        eventDao = daoSession.getSmartAppsEventDao();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void close() {
        db.close();
    }

    /**
     * Every stored event, oldest date first; an empty table gives an empty list.
     */
    public List list()
    {
        return eventDao.queryBuilder().orderAsc(SmartAppsEventDao.Properties.Date).list();
    }

    /**
     * Loads by primary key; gives null when the logger is not initialised or no row has that id.
     */
    public static SmartAppsEvent getEvent(Long id)
    {
        if(getInstance() == null)
            return null;

        return getInstance().eventDao.load(id);
    }

    /**
     * The date must not be null, because the DAO writes it with getDate().getTime(); other null
     * values become SQL NULL. The parameter order differs from the SmartAppsEvent constructor, so
     * each value is set through its named setter.
     */
    private void insert(@NonNull Date date, String serviceStatus, String serviceComment, String serverStatus, String connexionStatus, String messageType, String messageProcessStatus, String vin, String comment) {

        SmartAppsEvent smartAppsEvent = new SmartAppsEvent();

        smartAppsEvent.setDate(date);
        smartAppsEvent.setServiceStatus(serviceStatus);
        smartAppsEvent.setServiceComment(serviceComment);
        smartAppsEvent.setServerStatus(serverStatus);
        smartAppsEvent.setConnexionStatus(connexionStatus);
        smartAppsEvent.setMessageType(messageType);
        smartAppsEvent.setMessageProcessStatus(messageProcessStatus);
        smartAppsEvent.setVin(vin);
        smartAppsEvent.setComment(comment);

        eventDao.insert(smartAppsEvent);
    }

    /**
     * Fonction statique pour simplifier l'appele de la fonction {@link #insert(Date, String, String, String, String, String, String, String, String)}
     */
    public static void insertEvent(@NonNull Date date, String serviceStatus, String serviceComment, String serverStatus, String connexionStatus, String messageType, String messageProcessStatus, String vin, String comment) {
        if (getInstance() == null || !getInstance().isEnabled())
            return;

       getInstance().insert(date, serviceStatus, serviceComment, serverStatus, connexionStatus, messageType, messageProcessStatus, vin, comment);
    }

    /**
     * Short form used by the SmartApps library: no service comment and no message type.
     */
    public static void insertEvent(@NonNull Date date, String serviceStatus, String serverStatus, String connexionStatus, String messageProcessStatus, String vin, String comment) {
        insertEvent(date, serviceStatus, null, serverStatus, connexionStatus, null, messageProcessStatus, vin, comment);
    }

    /**
     * Deletes every row of the event table; does nothing before getInstance(Context) has run.
     */
    public static void razDatabase() {
        if(getInstance() == null) {
            return;
        }
        getInstance().eventDao.deleteAll();
    }
}
