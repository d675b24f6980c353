/*
 * Creates and manages a local SQLite database of four text tables holding Numport operator lists,
 * service types, other service types and other service lists, built from the column-name fields
 * and create statements in this class. SQLiteOpenHelper calls onCreate on first open and onUpgrade
 * when the constructor's version rises, and an upgrade drops and recreates every table, so stored
 * rows are lost. deleteData empties one table by name after asking isTableExists. Both methods
 * share the single database field, so the writable handle opened for the delete replaces the
 * readable one left by the check.
 */
package com.solmera

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class USL_DatabaseHelper(
    context: Context?, name: String?, factory: SQLiteDatabase.CursorFactory?,
    version: Int
) : SQLiteOpenHelper(context, name, factory, version) {

    /**
     * Shared handle assigned by isTableExists and deleteData; it must be assigned by one of them
     * before it is read, since reading an unset lateinit property throws.
     */
    private lateinit var database: SQLiteDatabase
    var sqtable_NPOperatorList = "NPOperatorList" // Used For Numport Category
    var sqtable_NPServiceType = "NPserType" // Used For Numport Service Type
    var sqtable_NPOtherServiceType = "NPOtherserType" // Used For Numport Other Service Type
    var sqtable_NPOtherServiceList = "NPOtherserList" // Used For Numport Other Service List

    //********************************************COLUMN NAMES*************************************************************************************************

    //Numport Category ColUmns...
    val COLUMN_NPServiceId = "NPServiceID"
    val COLUMN_NPServiceTypeId = "NPServiceTypeID"
    val COLUMN_NPPLANS_LINK = "NPPLANS_LINK"
    val COLUMN_NPOperatorId = "NPOperatorID"

    //*******************************************
    val COLUMN_NPServiceName = "NPServiceName" // Also used FOR Numport SERVICE NAME
    /**
     * Holds the same string as COLUMN_NPServiceName, so both service type tables get a column
     * named NPServiceName.
     */
    val COLUMN_NPServiceTypeName = "NPServiceName" // Also used FOR Numport SERVICE NAME
    val COLUMN_NPSMSCode = "NPSMSCode"
    val COLUMN_NPServicetype = "NPServiceType"
    val COLUMN_NPServicemode = "NPServiceMode"
    val COLUMN_NPUB = "NPUBServices"
    val COLUMN_NPOpeCuCare = "NPOpeCuCare"
    val COLUMN_NPRemarks = "NPOpeRemarks"

    //***********************************************TABLES CREATION QUERY*****************************************************************************************
    // Numport Category Table Query
    private val CREATE_TABLE_NPOperatorInfo = ("CREATE TABLE IF NOT EXISTS " + sqtable_NPOperatorList + " ("
            + COLUMN_NPServiceId + " TEXT"
            + "," + COLUMN_NPServiceName + " TEXT" // FOR NUMPORT
            + "," + COLUMN_NPSMSCode + " TEXT"
            + "," + COLUMN_NPServicetype + " TEXT"
            + "," + COLUMN_NPOperatorId + " TEXT"
            + "," + COLUMN_NPServicemode + " TEXT"
            + "," + COLUMN_NPPLANS_LINK + " TEXT"
            + "," + COLUMN_NPUB + " Integer"
            + "," + COLUMN_NPOpeCuCare + " TEXT"
            + "," + COLUMN_NPRemarks + " TEXT);")

    //Numport ServiceType Table Query
    private val CREATE_TABLE_NPServicetype = ("CREATE TABLE IF NOT EXISTS " + sqtable_NPServiceType
            + " (" + COLUMN_NPServiceTypeId + " TEXT"
            + "," + COLUMN_NPServiceTypeName + " TEXT);")

    //Numport Other ServiceType Table Query
    private val CREATE_TABLE_NPOtherServicetype = ("CREATE TABLE IF NOT EXISTS " + sqtable_NPOtherServiceType
            + " (" + COLUMN_NPServiceTypeId + " TEXT"
            + "," + COLUMN_NPServiceTypeName + " TEXT);")

    // Numport Other Operator Table Query
    private val CREATE_TABLE_NPOtherOperInfo = ("CREATE TABLE IF NOT EXISTS " + sqtable_NPOtherServiceList + " ("
            + COLUMN_NPServiceId + " TEXT"
            + "," + COLUMN_NPServiceName + " TEXT" // FOR NUMPORT
            + "," + COLUMN_NPSMSCode + " TEXT"
            + "," + COLUMN_NPServicetype + " TEXT"
            + "," + COLUMN_NPOperatorId + " TEXT"
            + "," + COLUMN_NPServicemode + " TEXT"
            + "," + COLUMN_NPPLANS_LINK + " TEXT"
            + "," + COLUMN_NPUB + " Integer"
            + "," + COLUMN_NPOpeCuCare + " TEXT"
            + "," + COLUMN_NPRemarks + " TEXT);")

    /**
     * Runs all four create statements; IF NOT EXISTS leaves any table already present as it is
     * instead of failing.
     */
    override fun onCreate(db: SQLiteDatabase?) {
        db!!.execSQL(CREATE_TABLE_NPOperatorInfo)
        db.execSQL(CREATE_TABLE_NPServicetype)
        db.execSQL(CREATE_TABLE_NPOtherServicetype)
        db.execSQL(CREATE_TABLE_NPOtherOperInfo)
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // Only a changed version triggers the rebuild; for example, moving from 1 to 2 drops all
        // four tables and onCreate makes them again, empty.
        if(oldVersion != newVersion)
        {
            db!!.execSQL("DROP TABLE IF EXISTS " + sqtable_NPOperatorList)
            db.execSQL("DROP TABLE IF EXISTS " + sqtable_NPServiceType)
            db.execSQL("DROP TABLE IF EXISTS " + sqtable_NPOtherServiceType)
            db.execSQL("DROP TABLE IF EXISTS " + sqtable_NPOtherServiceList)
            onCreate(db)
        }
    }

    //************************DELETE ALL DATA FROM TABLE*****************************************************************************************************************
    fun deleteData(table_name:String){
        // Skips the delete when no table of that name exists, since DELETE FROM a missing table
        // raises an SQL error.
        if(isTableExists(table_name)){
            database = writableDatabase
            database.execSQL("DELETE FROM  $table_name")
            // Closing releases the handle, so any later use of the database field needs a fresh
            // assignment first.
            database.close()
        }
    }

    //*********************************************CHECK TABLE EXIST OR NOT********************************************************************************
    private fun isTableExists(tableName: String): Boolean {

        // Makes sure an open handle is held; if the one returned is not read-only, it is closed
        // and requested again before the lookup.
        database = this.readableDatabase
        if (!database.isOpen()) {
            database = getReadableDatabase()
        }

        if (!database.isReadOnly()) {
            database.close()
            database = getReadableDatabase()
        }
        // Matches tbl_name in sqlite_master through a bound argument, so the table name is passed
        // as a value, not pasted into the SQL.
        val cursor: Cursor = database.rawQuery(
            "select DISTINCT tbl_name from sqlite_master where tbl_name = ?",
            arrayOf(tableName)
        )
        // Any matching row means the table exists; the cursor is closed on both return paths.
        if (cursor.getCount() > 0) {
            cursor.close()
            return true
        }
        cursor.close()
        return false
    }

}
