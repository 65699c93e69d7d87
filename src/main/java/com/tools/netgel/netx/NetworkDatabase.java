/*
 * Stores scanned networks, their devices, their monitoring flags, the port list and the app
 * settings in one SQLite database, and moves that data to and from CSV files and a backup copy of
 * the database file. The data methods get the shared connection from SQLiteOpenHelper, run one
 * query or write, and most of them then close the connection only while the static
 * autoCloseEnabled flag is true. The writers build on each other: addNetwork inserts the network
 * row, then its monitoring row through addNetworkMonitoring, then a broadcast device through
 * addNetworkDevice, which in turn adds the extra IP rows and a device monitoring row. The readers
 * rebuild DeviceEntry and NetworkDevice objects from joins of these tables, and importCsv reads
 * back the column layout that exportNetworkCsv and exportAllCsv write.
 */
package com.tools.netgel.netx;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * SQLiteOpenHelper calls onCreate when the database file does not exist yet, and calls onUpgrade
 * when the file stores a lower version than DATABASE_VERSION; both run before the first
 * getWritableDatabase or getReadableDatabase call returns.
 */
public class NetworkDatabase extends SQLiteOpenHelper
{
    // Database variables
    private static final int DATABASE_VERSION = 13;
    /**
     * The same name is passed to the helper and to Context.getDatabasePath in backupDatabase and
     * restoreDatabase, so the file those two copy is the one this helper opens.
     */
    private static final String DATABASE_NAME = "NetX";
    /**
     * Appended to the external storage root; exportCsv writes its files here but never creates the
     * folder, so a missing folder makes the FileWriter fail and the export return false.
     */
    private static final String CSV_FOLDER = "/NetX/Export";

    // When true, the database is closed after each operation
    public static Boolean autoCloseEnabled = true;

    /**
     * Passes a null cursor factory, so cursors are the default SQLiteCursor; no database is opened
     * until the first get...Database call.
     */
    public NetworkDatabase(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Called only from onUpgrade with fixed table names. The name is placed inside a quoted SQL
     * literal, and a null cursor is treated the same as no match.
     */
    private boolean tableExists(SQLiteDatabase database, String TableName)
    {
        // sqlite_master holds one row per table, index or trigger; filtering on tbl_name and
        // counting more than zero rows means the table itself or something defined on it is
        // present.
        Cursor cursor = database.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = '" + TableName + "'", null);

        if (cursor != null)
        {
            if (cursor.getCount() > 0)
            {
                cursor.close();
                return true;
            }

            cursor.close();
        }
        return false;
    }

    /**
     * LIMIT 0 returns no rows, but the cursor still carries the full column list of the table, so
     * getColumnIndex gives -1 exactly when the column is absent. A missing table makes rawQuery
     * throw, which onUpgrade does not catch.
     */
    private boolean columnExists(SQLiteDatabase database, String tableName, String fieldName)
    {
        boolean isExist = false;
        Cursor cursor = database.rawQuery("SELECT * FROM "+ tableName +" LIMIT 0", null);
        if (cursor != null) {
            if (cursor.getColumnIndex(fieldName) != -1) isExist = true;
            cursor.close();
        }
        return isExist;
    }

    /**
     * Runs the given query and writes its result to the export folder as CSV: a header of column
     * names, then one line per row, each value trimmed and passed through csvField. Returns true
     * once everything is written; any exception, including a rejected file name or a missing
     * folder, is caught, the database is closed and false is returned.
     */
    private boolean exportCsv(String sqlStatement, String csvFileName)
    {
        boolean isExported = false;
        // The success path leaves this connection open whatever autoCloseEnabled says; only the
        // catch block closes it.
        SQLiteDatabase database = getReadableDatabase();

        try
        {
            Cursor cursor = database.rawQuery(sqlStatement, null);
            // The folder is resolved at every call from Environment.getExternalStorageDirectory
            // plus CSV_FOLDER.
            File dir = new File(Environment.getExternalStorageDirectory().getPath() + CSV_FOLDER);

            File file = new File(dir, csvFileName);
            // Both paths are made canonical, so a file name that leaves the folder is rejected.
            // For example a network named "Home/5G" gives "Home/5G_yyyyMMdd_HHmm.csv", whose
            // parent resolves to Export/Home rather than Export, so the IOException is thrown and
            // caught below and the method returns false.
            if (!dir.getCanonicalFile().equals(file.getCanonicalFile().getParentFile()))
            {
                throw new IOException("Invalid file name: " + csvFileName);
            }
            FileWriter fileWriter = new FileWriter(file);

            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            // getCount runs the query to the end, so this is the total number of rows in the
            // result.
            int totalRows = cursor.getCount();
            int totalCols = cursor.getColumnCount();

            // With zero rows neither header nor data is written, but the file has already been
            // created empty and the method still reports success.
            if (totalRows > 0)
            {
                cursor.moveToFirst();

                for (int col = 0; col < totalCols; col++)
                {
                    // Commas go between columns only; the last column ends the line without one,
                    // so n columns give n-1 separators, which is the count csvFields splits on.
                    if (col != totalCols - 1)
                    {
                        bufferedWriter.write(cursor.getColumnName(col) + ",");
                    }
                    else
                    {
                        bufferedWriter.write(cursor.getColumnName(col));
                    }
                }

                bufferedWriter.newLine();

                for (int row = 0; row < totalRows; row++)
                {
                    // Positions the cursor explicitly for each row index, so the moveToFirst above
                    // only matters for the header loop.
                    cursor.moveToPosition(row);

                    for (int col = 0; col < totalCols; col++)
                    {
                        if (col != totalCols - 1)
                        {
                            // A SQL NULL becomes an empty field; an empty string and a NULL
                            // therefore look the same in the file and both come back as empty
                            // strings on import.
                            if (cursor.getString(col) !=null)
                                bufferedWriter.write(csvField(cursor.getString(col).trim()) + ",");
                            else
                                bufferedWriter.write(",");
                        }
                        else
                        {
                            // For the last column a NULL writes nothing, so a row whose last value
                            // is NULL ends in a bare comma, and csvFields still yields the empty
                            // final field.
                            if (cursor.getString(col) !=null)
                                bufferedWriter.write(csvField(cursor.getString(col).trim()));
                            else
                                bufferedWriter.write("");
                        }
                    }

                    bufferedWriter.newLine();
                }

                // Flush only on the non-empty path; close below flushes as well, so an empty
                // result still produces a closed, empty file.
                bufferedWriter.flush();
            }
            bufferedWriter.close();
            cursor.close();

            // Only reached when no exception occurred anywhere above, including the file name
            // check.
            isExported = true;

        }
        catch (Exception ex)
        {
            // Any failure ends up here, including FileWriter failing when the folder is missing;
            // the cursor opened above is not closed on this path.
            if (database.isOpen()) database.close();
        }

        return isExported;
    }

    /** A field with a comma or a quote is quoted, its quotes doubled, as importCsv reads it back. */
    private static String csvField(String value)
    {
        // Values with neither a comma nor a quote are written as is. Example: the value a,"b" has
        // its quotes doubled to a,""b"" and is wrapped to "a,""b""", which csvFields turns back
        // into a,"b".
        if (!value.contains(",") && !value.contains("\""))
            return value;
        return "\"" + value.replace("\"", "\"\"") + "\"";
    }

    /** Splits one CSV line at the commas outside quotes and unquotes each field. */
    private static String[] csvFields(String line)
    {
        // Walks the line once, tracking whether it is inside quotes. Example: x,"a,""b""", gives
        // three fields: x, then a,"b" because the inner comma is inside quotes and each doubled
        // quote yields one quote, then an empty field after the trailing comma.
        List fields = new ArrayList<>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++)
        {
            char c = line.charAt(i);
            // Inside quotes a doubled quote stands for one literal quote; the ++i skips the second
            // one so it does not close the quoted section.
            if (c == '"' && quoted && i + 1 < line.length() && line.charAt(i + 1) == '"')
                field.append(line.charAt(++i));
            else if (c == '"')
                quoted = !quoted;
            else if (c == ',' && !quoted)
            {
                fields.add(field.toString());
                field.setLength(0);
            }
            else
                field.append(c);
        }
        // The last field is always added, so a line with n unquoted commas gives n+1 fields and an
        // empty line gives one empty field, which the importer's column-count check then rejects.
        fields.add(field.toString());
        return (String[]) fields.toArray(new String[0]);
    }

    /**
     * Inserts the network with only the first entry of its MAC list, then its monitoring row, then
     * the broadcast device, and returns the new Net_ID. The three inserts are separate writes with
     * no transaction, so if a later step fails the earlier rows stay behind. getMacList must hold
     * at least one element.
     */
    public long addNetwork(DeviceEntry network)
    {
        try
        {
            SQLiteDatabase database = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("Net_Name", network.getName());
            contentValues.put("Net_Type", network.getType());
            contentValues.put("Net_MAC", (String) network.getMacList().get(0));
            // insertOrThrow raises SQLException instead of returning -1, so a failed insert
            // reaches the catch below, is logged and is rethrown to the caller.
            long insertId = database.insertOrThrow("Network", null, contentValues);
            if (autoCloseEnabled)
            {
                // Each helper called below fetches the connection again through
                // getWritableDatabase, which reopens it when this close has run.
                database.close();
            }
            // addNetworkMonitoring rethrows its errors, so a failed monitoring insert aborts
            // addNetwork before the broadcast device is added.
            addNetworkMonitoring(insertId, network.getMonitoring());

            // Every network gets a broadcast device entry
            List ipList = new ArrayList<>();
            // Every network owns one device at the broadcast address; getAllNetworks subtracts it
            // from the device count and both export queries filter it out by this address.
            ipList.add("255.255.255.255");
            // Built with icon id -1, an empty MAC and network id -1; addNetworkDevice stores
            // insertId as its network instead of the -1, and the empty MAC makes
            // getNetworkDeviceIP skip its IP lookup for this device.
            NetworkDevice broadcastDevice = new NetworkDevice(new DeviceIcon(-1, R.drawable.empty, ""), ipList, "", -1);
            broadcastDevice.setMonitoring(new AlertAction(Boolean.valueOf(false), Boolean.valueOf(false)));
            // addNetworkDevice logs and swallows its own errors, so a failure here still returns
            // insertId.
            addNetworkDevice(insertId, broadcastDevice);
            return insertId;
        }
        catch (Exception ex)
        {
            Logger.log("DBNetworks.addNetwork", ex.getMessage());
            throw ex;
        }
    }

    /**
     * Finds the network by name whose own MAC or any merged MAC equals mac. The left join keeps
     * networks that have no NetworkMerge rows, while the inner join drops networks that have no
     * NetworkMonitoring row, so those are never found. Several merge rows can match; only the
     * first result row is used. Returns null when nothing matches.
     */
    public DeviceEntry getNetwork(String name, String mac)
    {
        try
        {
            DeviceEntry network = null;
            String sqlStatement = "SELECT * FROM Network LEFT OUTER JOIN NetworkMerge ON Net_ID = NetMergeNet_ID INNER JOIN NetworkMonitoring ON Net_ID = NetMonitoringNet_ID WHERE Net_Name = ? AND (Net_MAC = ? OR NetMerge_MAC = ?)";
            SQLiteDatabase database = getWritableDatabase();
            Cursor cursor = database.rawQuery(sqlStatement, new String[]{name, mac, mac});
            if (cursor != null)
            {
                // The second moveToFirst is the one that decides: it returns false on an empty
                // result, and network stays null.
                cursor.moveToFirst();
                if (cursor.moveToFirst())
                {
                    network = new DeviceEntry();
                    network.setId(cursor.getInt(cursor.getColumnIndex("Net_ID")));
                    network.setName(cursor.getString(cursor.getColumnIndex("Net_Name")));
                    network.setType(cursor.getString(cursor.getColumnIndex("Net_Type")));
                    // An empty Net_MAC means the network keeps its MACs in NetworkMerge, so the
                    // list is loaded from there instead; otherwise the list holds the single
                    // stored MAC.
                    if (!cursor.getString(cursor.getColumnIndex("Net_MAC")).isEmpty())
                    {
                        List macList = new ArrayList<>();
                        macList.add(cursor.getString(cursor.getColumnIndex("Net_MAC")));
                        network.setMacList(macList);
                    }
                    else
                    {
                        network.setMacList(getNetworkMerge((long) cursor.getInt(cursor.getColumnIndex("Net_ID"))));
                    }
                    // The joined column always exists, so the fallback to 0 only applies if the
                    // join changes; any nonzero stored value counts as monitored.
                    Integer monitoringValue = cursor.getColumnIndex("NetMonitoring_Value") != -1
                            ? Integer.valueOf(cursor.getInt(cursor.getColumnIndex("NetMonitoring_Value"))) : Integer.valueOf(0);
                    Boolean monitored = monitoringValue.intValue() == 0 ? Boolean.valueOf(false) : Boolean.valueOf(true);
                    network.setMonitoring(new DeviceDetails(monitored));
                }
                cursor.close();
            }
            if (autoCloseEnabled)
            {
                database.close();
            }
            return network;
        }
        catch (Exception ex)
        {
            Logger.log("DBNetworks.getNetwork", ex.getMessage());
            throw ex;
        }
    }

    /**
     * Returns every NetMerge_MAC stored for the network, in the order SQLite returns them, or an
     * empty list when there are none. The id is a long, so appending it to the SQL text yields a
     * plain number.
     */
    public List getNetworkMerge(long networkId)
    {
        try
        {
            List macList = new ArrayList<>();
            String sqlStatement = "SELECT * FROM NetworkMerge WHERE NetMergeNet_ID = " + networkId;
            SQLiteDatabase database = getWritableDatabase();
            Cursor cursor = database.rawQuery(sqlStatement, null);
            if (cursor != null)
            {
                // As in getNetwork, the second moveToFirst decides whether there is a first row;
                // the do-while then reads each row once.
                cursor.moveToFirst();
                if (cursor.moveToFirst())
                {
                    do
                    {
                        macList.add(cursor.getString(cursor.getColumnIndex("NetMerge_MAC")));
                    }
                    while (cursor.moveToNext());
                }
                cursor.close();
            }
            if (autoCloseEnabled)
            {
                database.close();
            }
            return macList;
        }
        catch (Exception ex)
        {
            Logger.log("DBNetworks.getNetworkMerge", ex.getMessage());
            throw ex;
        }
    }

    /**
     * Returns the device's addresses: the given primary ip plus every NetworkDeviceIP row for this
     * MAC and network, ordered by the key MainActivity.ipToLong returns. Addresses with equal keys
     * collapse into one entry, so an extra row equal to the primary IP appears only once. An empty
     * mac skips the query and yields just the primary ip.
     */
    public List getNetworkDeviceIP(long networkId, String ip, String mac)
    {
        try
        {
            // Sorted by IP sort key
            Map ipMap = new TreeMap<>();
            // The primary ip is put in first; a stored address with the same key replaces it with
            // the stored string.
            ipMap.put(MainActivity.ipToLong(ip), ip);
            List ipList = new ArrayList<>();
            if (!mac.equals(""))
            {
                // The MAC is bound as a parameter while the numeric network id is appended to the
                // SQL text.
                String sqlStatement = "SELECT * FROM NetworkDeviceIP WHERE NetDev_IP_MAC = ? AND NetDev_IP_Net_ID = "
                        + networkId;
                SQLiteDatabase database = getWritableDatabase();
                Cursor cursor = database.rawQuery(sqlStatement, new String[]{mac});
                if (cursor != null)
                {
                    if (cursor.moveToFirst())
                    {
                        do
                        {
                            String storedIp = cursor.getString(cursor.getColumnIndex("NetDev_IP_IP"));
                            ipMap.put(MainActivity.ipToLong(storedIp), storedIp);
                        }
                        while (cursor.moveToNext());
                    }
                    cursor.close();
                }
                // The connection is only fetched, and so only closed, when the MAC is non-empty.
                if (autoCloseEnabled)
                {
                    database.close();
                }
            }
            for (String sortedIp : (Collection<String>) ipMap.values())
            {
                ipList.add(sortedIp);
            }
            return ipList;
        }
        catch (Exception ex)
        {
            Logger.log("DBNetworks.getNetworkDeviceIP", ex.getMessage());
            throw ex;
        }
    }

    /**
     * Reads every Ports row into a TreeMap keyed by its position in the result, 0, 1, 2 and so on,
     * and stores the same position in port.index. The key is not the port number: three rows give
     * keys 0, 1 and 2 whatever numbers they hold.
     */
    public Map getPorts()
    {
        try
        {
            Map portMap = new TreeMap<>();
            SQLiteDatabase database = getWritableDatabase();
            Cursor cursor = database.rawQuery("SELECT * FROM Ports", null);
            long index = 0L;
            if (cursor.moveToFirst())
            {
                do
                {
                    Port port = new Port(cursor.getInt(cursor.getColumnIndex("Port_Number")),
                            cursor.getString(cursor.getColumnIndex("Port_Name")),
                            cursor.getString(cursor.getColumnIndex("Port_Description")));
                    port.index = (int) index;
                    portMap.put(index, port);
                    index += 1L;
                }
                while (cursor.moveToNext());
            }
            cursor.close();
            if (autoCloseEnabled)
            {
                database.close();
            }
            return portMap;
        }
        catch (Exception ex)
        {
            Logger.log("DBNetworks.getPorts", ex.getMessage());
            throw ex;
        }
    }

    /**
     * Removes the network and every row that refers to it from all six network tables. The deletes
     * are separate statements with no transaction; if one throws, the later ones are skipped, the
     * rows already deleted stay deleted, and the error is only logged.
     */
    public void deleteNetwork(int networkId)
    {
        try
        {
            SQLiteDatabase database = getWritableDatabase();
            database.delete("NetworkDeviceMonitoring", "NetDevMonitoringNet_ID = ?",
                    new String[]{String.valueOf(networkId)});
            database.delete("NetworkMerge", "NetMergeNet_ID = ?", new String[]{String.valueOf(networkId)});
            database.delete("Network", "Net_ID = ?", new String[]{String.valueOf(networkId)});
            database.delete("NetworkDevice", "NetDev_Net_ID = ?", new String[]{String.valueOf(networkId)});
            database.delete("NetworkMonitoring", "NetMonitoringNet_ID = ?", new String[]{String.valueOf(networkId)});
            database.delete("NetworkDeviceIP", "NetDev_IP_Net_ID = ?", new String[]{String.valueOf(networkId)});
            if (autoCloseEnabled)
            {
                database.close();
            }
        }
        catch (Exception ex)
        {
            Logger.log("DBNetworks.deleteNetwork", ex.getMessage());
        }
    }

    /**
     * Re-points every merged MAC of oldNetworkId to newNetworkId in one update; errors are only
     * logged.
     */
    public void modifyNetworkMergeId(long newNetworkId, long oldNetworkId)
    {
        try
        {
            SQLiteDatabase database = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("NetMergeNet_ID", Long.valueOf(newNetworkId));
            database.update("NetworkMerge", contentValues, "NetMergeNet_ID = ?", new String[]{String.valueOf(oldNetworkId)});
            if (autoCloseEnabled)
            {
                database.close();
            }
        }
        catch (Exception ex)
        {
            Logger.log("DBNetworks.modifyNetworkMergeId", ex.getMessage());
        }
    }

    /**
     * Stores a device under networkId: its first IP and all fields go into NetworkDevice, the
     * remaining IPs into NetworkDeviceIP, and its alert and online flags into
     * NetworkDeviceMonitoring under the first IP and the MAC. Errors are logged and not rethrown,
     * so callers cannot tell whether it worked. getIpAddresses must hold at least one address.
     */
    public void addNetworkDevice(long networkId, NetworkDevice device)
    {
        int ipIndex = 0;
        try
        {
            SQLiteDatabase database = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            // kind is stored as NetDev_Local_Device; getAllNetworkDevices builds a plain
            // NetworkDevice for 0 and an SshDevice for any other value.
            contentValues.put("NetDev_Local_Device", Integer.valueOf(device.kind));
            contentValues.put("NetDev_IP", device.getIpAddresses().get(0));
            // Old extra IPs of this MAC in this network are removed before the insert, so the list
            // written below replaces them; if the insert then fails, they stay removed.
            database.delete("NetworkDeviceIP", "NetDev_IP_MAC = ? AND NetDev_IP_Net_ID = ?",
                    new String[]{device.getMac(), String.valueOf(networkId)});
            contentValues.put("NetDev_MAC", device.getMac());
            contentValues.put("NetDev_Vendor", device.getVendor());
            contentValues.put("NetDev_Net_ID", Integer.valueOf((int) networkId));
            contentValues.put("NetDev_Icon_ID", Integer.valueOf(device.getIcon().getId()));
            contentValues.put("NetDev_NetBios_Name", device.getNetBiosName());
            contentValues.put("NetDev_NetBios_Domain", device.getNetBiosDomain());
            contentValues.put("NetDev_Host_Name", device.getHostName());
            contentValues.put("NetDev_Bonjour_Name", device.getBonjourName());
            contentValues.put("NetDev_Device_Name", device.getDeviceName());
            contentValues.put("NetDev_Device_Description", device.getDescription());
            contentValues.put("NetDev_Internet_Address", device.getInternetAddress());
            contentValues.put("NetDev_Local_WOL_Address", device.getBroadcastAddress());
            contentValues.put("NetDev_Local_WOL_Port", Integer.valueOf(device.getWakeOnLanPort()));
            contentValues.put("NetDev_Internet_WOL_Port", Integer.valueOf(device.getInternetWolPort()));
            contentValues.put("NetDev_User_SSH", device.getUserSsh());
            contentValues.put("NetDev_Password_SSH", device.getPasswordSsh());
            contentValues.put("NetDev_Local_SSH_Address", device.getLocalSshAddress());
            contentValues.put("NetDev_Local_SSH_Port", Integer.valueOf(device.getSshPort()));
            contentValues.put("NetDev_Internet_SSH_Port", Integer.valueOf(device.getInternetSshPort()));
            // A row with the same key already present makes this throw; the catch logs it, and the
            // extra IPs and the monitoring row below are then not written.
            database.insertOrThrow("NetworkDevice", null, contentValues);
            if (autoCloseEnabled)
            {
                database.close();
            }
            // The first IP is stored in NetworkDevice, the others in NetworkDeviceIP
            for (String ip : device.getIpAddresses())
            {
                // Index 0 is the primary IP already stored in NetworkDevice, so only the second
                // and later addresses become NetworkDeviceIP rows.
                if (ipIndex != 0)
                {
                    addNetworkDeviceIP(networkId, device.getMac(), ip);
                }
                ipIndex++;
            }
            // addNetworkDeviceMonitoring rethrows, but the catch below logs the error, so a
            // duplicate monitoring row does not reach the caller either.
            addNetworkDeviceMonitoring(networkId, device.getIpAddresses().get(0), device.getMac(), device.getMonitoring());
        }
        catch (Exception ex)
        {
            Logger.log("DBNetworks.addNetworkDevice", ex.getMessage());
        }
    }

    /**
     * Inserts the one NetworkMonitoring row of a network, storing the warning flag as 1 or 0.
     * NetMonitoringNet_ID is the primary key, so a second insert for the same network throws, is
     * logged and is rethrown.
     */
    public void addNetworkMonitoring(long networkId, DeviceDetails monitoring)
    {
        try
        {
            Integer monitoringValue = monitoring.getWarning().booleanValue() ? Integer.valueOf(1) : Integer.valueOf(0);
            SQLiteDatabase database = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("NetMonitoringNet_ID", Long.valueOf(networkId));
            contentValues.put("NetMonitoring_Value", monitoringValue);
            database.insertOrThrow("NetworkMonitoring", null, contentValues);
            if (autoCloseEnabled)
            {
                database.close();
            }
        }
        catch (Exception ex)
        {
            Logger.log("DBNetworks.addNetworkMonitoring", ex.getMessage());
            throw ex;
        }
    }

    /**
     * Adds one MAC to a network's merge list. NetworkMerge has no key, so the same pair can be
     * stored more than once and getNetworkMerge then returns it twice.
     */
    public void addNetworkMerge(long networkId, String mac)
    {
        try
        {
            SQLiteDatabase database = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("NetMergeNet_ID", Long.valueOf(networkId));
            contentValues.put("NetMerge_MAC", mac);
            database.insertOrThrow("NetworkMerge", null, contentValues);
            if (autoCloseEnabled)
            {
                database.close();
            }
        }
        catch (Exception ex)
        {
            Logger.log("DBNetworks.addNetworkMerge", ex.getMessage());
            throw ex;
        }
    }

    /**
     * Inserts the device monitoring row with the alert flag in NetDevMonitoring_Value and the
     * online flag in NetDevMonitoring_OnLine, each as 1 or 0. The primary key is IP, MAC and
     * network id, so a repeat insert throws and is rethrown after logging.
     */
    public void addNetworkDeviceMonitoring(long networkId, String ip, String mac, AlertAction monitoring)
    {
        try
        {
            Integer monitoringValue = monitoring.getAlert().booleanValue() ? Integer.valueOf(1) : Integer.valueOf(0);
            Integer onLineValue = monitoring.isOnline().booleanValue() ? Integer.valueOf(1) : Integer.valueOf(0);
            SQLiteDatabase database = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("NetDevMonitoring_IP", ip);
            contentValues.put("NetDevMonitoring_MAC", mac);
            contentValues.put("NetDevMonitoringNet_ID", Long.valueOf(networkId));
            contentValues.put("NetDevMonitoring_Value", monitoringValue);
            contentValues.put("NetDevMonitoring_OnLine", onLineValue);
            database.insertOrThrow("NetworkDeviceMonitoring", null, contentValues);
            if (autoCloseEnabled)
            {
                database.close();
            }
        }
        catch (Exception ex)
        {
            Logger.log("DBNetworks.addNetworkMonitoring", ex.getMessage());
            throw ex;
        }
    }

    /**
     * Inserts one row of local device details; the table has no key, so each call adds a row,
     * while getMyNetworkDeviceDetails reads only the first and modifyMyNetworkDeviceDetails
     * rewrites them all. Errors are logged only.
     */
    public void addMyNetworkDeviceDetails(SshCredentials details)
    {
        try
        {
            SQLiteDatabase database = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("MyNetDevDet_Model", details.getModel());
            contentValues.put("MyNetDevDet_Build_Version", details.getBuildVersion());
            // The column name has a double underscore, and every method that reads or writes this
            // table uses the same spelling, as does onCreate.
            contentValues.put("MyNetDevDet_Android__Version", details.getAndroidVersion());
            contentValues.put("MyNetDevDet_SDK_Version", details.getSdkVersion());
            database.insertOrThrow("MyNetworkDeviceDetails", null, contentValues);
            if (autoCloseEnabled)
            {
                database.close();
            }
        }
        catch (Exception ex)
        {
            Logger.log("DBNetworks.addMyNetworkDeviceDetails", ex.getMessage());
        }
    }

    /**
     * Updates the editable fields of every NetworkDevice row with the device's first IP and MAC,
     * in any network, then rewrites its extra IPs and monitoring flags under device.networkId. IP,
     * MAC, vendor, network and kind are not changed. If the first IP differs from the stored one,
     * the update matches no row but the IP rows are still replaced.
     */
    public void modifyNetworkDevice(NetworkDevice device)
    {
        int ipIndex = 0;
        try
        {
            SQLiteDatabase database = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("NetDev_Icon_ID", Integer.valueOf(device.getIcon().getId()));
            contentValues.put("NetDev_Device_Name", device.getDeviceName());
            contentValues.put("NetDev_Device_Description", device.getDescription());
            contentValues.put("NetDev_NetBios_Name", device.getNetBiosName());
            contentValues.put("NetDev_NetBios_Domain", device.getNetBiosDomain());
            contentValues.put("NetDev_Host_Name", device.getHostName());
            contentValues.put("NetDev_Bonjour_Name", device.getBonjourName());
            contentValues.put("NetDev_Internet_Address", device.getInternetAddress());
            contentValues.put("NetDev_Local_WOL_Address", device.getBroadcastAddress());
            contentValues.put("NetDev_Local_WOL_Port", Integer.valueOf(device.getWakeOnLanPort()));
            contentValues.put("NetDev_Internet_WOL_Port", Integer.valueOf(device.getInternetWolPort()));
            contentValues.put("NetDev_User_SSH", device.getUserSsh());
            contentValues.put("NetDev_Password_SSH", device.getPasswordSsh());
            contentValues.put("NetDev_Local_SSH_Address", device.getLocalSshAddress());
            contentValues.put("NetDev_Local_SSH_Port", Integer.valueOf(device.getSshPort()));
            contentValues.put("NetDev_Internet_SSH_Port", Integer.valueOf(device.getInternetSshPort()));
            database.update("NetworkDevice", contentValues, "NetDev_IP = ? AND NetDev_MAC = ?",
                    new String[]{device.getIpAddresses().get(0), device.getMac()});
            // Clearing all extra IPs first and adding the current ones back below turns the list
            // into a full replacement rather than a merge.
            database.delete("NetworkDeviceIP", "NetDev_IP_MAC = ? AND NetDev_IP_Net_ID = ?",
                    new String[]{device.getMac(), String.valueOf(device.networkId)});
            if (autoCloseEnabled)
            {
                database.close();
            }
            for (String ip : device.getIpAddresses())
            {
                if (ipIndex != 0)
                {
                    addNetworkDeviceIP(device.networkId, device.getMac(), ip);
                }
                ipIndex++;
            }
            // Only updates an existing monitoring row; if none exists for this IP, MAC and
            // network, nothing is inserted.
            modifyNetworkDeviceMonitoring(device.networkId, device.getIpAddresses().get(0), device.getMac(), device.getMonitoring());
        }
        catch (Exception ex)
        {
            Logger.log("DBNetworks.modifyNetworkDevice", ex.getMessage());
        }
    }

    /**
     * Inserts one port; Port_Number is the primary key, so adding a number that already exists
     * throws and is only logged.
     */
    public void addPort(Port port)
    {
        try
        {
            SQLiteDatabase database = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("Port_Number", Integer.valueOf(port.getNumber()));
            contentValues.put("Port_Name", port.getName());
            contentValues.put("Port_Description", port.getDescription());
            database.insertOrThrow("Ports", null, contentValues);
            if (autoCloseEnabled)
            {
                database.close();
            }
        }
        catch (Exception ex)
        {
            Logger.log("DBNetworks.addPort", ex.getMessage());
        }
    }

    /**
     * Settings is expected to hold the single row inserted by onCreate; with no where clause the
     * update writes every row. There is no try block here, so database errors propagate to the
     * caller.
     */
    public void setHideMacAddress(Integer hideMacAddress)
    {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("Hide_MAC_Address", hideMacAddress);
        database.update("Settings", contentValues, null, null);
        if (autoCloseEnabled)
        {
            database.close();
        }
    }

    public void setLanguageCode(String languageCode)
    {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("Language_Code", languageCode);
        database.update("Settings", contentValues, null, null);
        if (autoCloseEnabled)
        {
            database.close();
        }
    }

    /**
     * Copies the database file over Backup/NetX.db on external storage and returns true when a
     * copy was made. It returns false when the backup folder cannot be written, which includes a
     * folder that does not exist, when the database file is missing, or when the copy throws. Only
     * the main file named DATABASE_NAME is copied, and the open connection is left as is.
     */
    public boolean backupDatabase(Context context)
    {
        try
        {
            File backupDir = new File(Environment.getExternalStorageDirectory().getPath() + "/NetX/Backup");
            File databasePath = context.getDatabasePath(DATABASE_NAME);
            if (backupDir.canWrite())
            {
                File backupFile = new File(backupDir, "NetX.db");
                if (databasePath.exists())
                {
                    copyFile(databasePath, backupFile);
                    return true;
                }
            }
        }
        catch (Exception ex)
        {
            // Failure is reported through the return value
        }
        return false;
    }

    /**
     * Inserts every port held in MainActivity.ports, one statement per port, without a
     * transaction. The first duplicate number throws: ports inserted before it stay, the rest are
     * skipped, the connection is left open, and the error is logged and rethrown.
     */
    public void addPorts()
    {
        try
        {
            SQLiteDatabase database = getWritableDatabase();
            for (Port port : (Collection<Port>) MainActivity.ports.values())
            {
                ContentValues contentValues = new ContentValues();
                contentValues.put("Port_Number", Integer.valueOf(port.getNumber()));
                contentValues.put("Port_Name", port.getName());
                contentValues.put("Port_Description", port.getDescription());
                database.insertOrThrow("Ports", null, contentValues);
            }
            if (autoCloseEnabled)
            {
                database.close();
            }
        }
        catch (Exception ex)
        {
            Logger.log("DBNetworks.addPorts", ex.getMessage());
            throw ex;
        }
    }

    /**
     * Same single-row Settings update as the other setters; getLastScanNetworkId reads the value
     * back and importCsv calls this with the last network it created.
     */
    public void setLastScanNetworkId(long networkId)
    {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("Last_Scan_Net_ID", Long.valueOf(networkId));
        database.update("Settings", contentValues, null, null);
        if (autoCloseEnabled)
        {
            database.close();
        }
    }

    /**
     * Moves a device from device.networkId to networkId: its NetworkDevice row, its monitoring row
     * and its extra IP rows are re-keyed, then the monitoring flags are written under the new id.
     * device.networkId itself is not changed here, so the object still names the old network
     * afterwards.
     */
    public void modifyNetworkDeviceNetworkId(long networkId, NetworkDevice device)
    {
        try
        {
            SQLiteDatabase database = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("NetDev_Net_ID", Long.valueOf(networkId));
            // Matches on the first IP, MAC and old network id together, so copies of the same
            // device in other networks are left alone.
            database.update("NetworkDevice", contentValues, "NetDev_IP = ? AND NetDev_MAC = ? AND NetDev_Net_ID = ?",
                    new String[]{device.getIpAddresses().get(0), device.getMac(), String.valueOf(device.networkId)});
            // The device's monitoring row and its other IPs move with it.
            ContentValues monitoringValues = new ContentValues();
            monitoringValues.put("NetDevMonitoringNet_ID", Long.valueOf(networkId));
            database.update("NetworkDeviceMonitoring", monitoringValues, "NetDevMonitoringNet_ID = ? AND NetDevMonitoring_MAC = ? AND NetDevMonitoring_IP = ?",
                    new String[]{String.valueOf(device.networkId), device.getMac(), device.getIpAddresses().get(0)});
            ContentValues ipValues = new ContentValues();
            ipValues.put("NetDev_IP_Net_ID", Long.valueOf(networkId));
            database.update("NetworkDeviceIP", ipValues, "NetDev_IP_MAC = ? AND NetDev_IP_Net_ID = ?",
                    new String[]{device.getMac(), String.valueOf(device.networkId)});
            if (autoCloseEnabled)
            {
                database.close();
            }
            // Runs after the re-keying, so it finds the monitoring row under the new network id
            // and writes the object's current alert and online flags to it.
            modifyNetworkDeviceMonitoring(networkId, device.getIpAddresses().get(0), device.getMac(), device.getMonitoring());
        }
        catch (Exception ex)
        {
            Logger.log("DBNetworks.modifyNetworkDeviceNetworkId", ex.getMessage());
        }
    }

    /**
     * Rewrites the warning flag of a network's existing monitoring row as 1 or 0; with no row for
     * the network, nothing is inserted. Errors are logged only.
     */
    public void modifyNetworkMonitoring(long networkId, DeviceDetails monitoring)
    {
        try
        {
            Integer monitoringValue = monitoring.getWarning().booleanValue() ? Integer.valueOf(1) : Integer.valueOf(0);
            SQLiteDatabase database = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("NetMonitoring_Value", monitoringValue);
            database.update("NetworkMonitoring", contentValues, "NetMonitoringNet_ID = ?",
                    new String[]{String.valueOf(networkId)});
            if (autoCloseEnabled)
            {
                database.close();
            }
        }
        catch (Exception ex)
        {
            Logger.log("DBNetworks.modifyNetworkMonitoring", ex.getMessage());
        }
    }

    /**
     * Replaces only Net_MAC. Setting it to an empty string makes getNetwork and getAllNetworks
     * load the MAC list from NetworkMerge instead.
     */
    public void modifyNetwork(long networkId, String mac)
    {
        try
        {
            SQLiteDatabase database = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("Net_MAC", mac);
            database.update("Network", contentValues, "Net_ID = ?", new String[]{String.valueOf(networkId)});
            if (autoCloseEnabled)
            {
                database.close();
            }
        }
        catch (Exception ex)
        {
            Logger.log("DBNetworks.modifyNetwork", ex.getMessage());
        }
    }

    /**
     * Adds one extra IP for a MAC in a network. NetworkDeviceIP has no key, so addNetworkDevice
     * and modifyNetworkDevice delete the old rows before calling this, to avoid storing the same
     * address twice.
     */
    public void addNetworkDeviceIP(long networkId, String mac, String ip)
    {
        try
        {
            SQLiteDatabase database = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("NetDev_IP_MAC", mac);
            contentValues.put("NetDev_IP_IP", ip);
            contentValues.put("NetDev_IP_Net_ID", Long.valueOf(networkId));
            database.insertOrThrow("NetworkDeviceIP", null, contentValues);
            if (autoCloseEnabled)
            {
                database.close();
            }
        }
        catch (Exception ex)
        {
            Logger.log("DBNetworks.addNetworkDeviceIP", ex.getMessage());
            throw ex;
        }
    }

    /**
     * Updates the alert and online flags of the row matching network, MAC and IP. An update that
     * matches nothing changes no row and raises no error, so a missing monitoring row stays
     * missing.
     */
    public void modifyNetworkDeviceMonitoring(long networkId, String ip, String mac, AlertAction monitoring)
    {
        try
        {
            Integer monitoringValue = monitoring.getAlert().booleanValue() ? Integer.valueOf(1) : Integer.valueOf(0);
            Integer onLineValue = monitoring.isOnline().booleanValue() ? Integer.valueOf(1) : Integer.valueOf(0);
            SQLiteDatabase database = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("NetDevMonitoring_Value", monitoringValue);
            contentValues.put("NetDevMonitoring_OnLine", onLineValue);
            database.update("NetworkDeviceMonitoring", contentValues,
                    "NetDevMonitoringNet_ID = ? AND NetDevMonitoring_MAC = ? AND NetDevMonitoring_IP = ?",
                    new String[]{String.valueOf(networkId), mac, ip});
            if (autoCloseEnabled)
            {
                database.close();
            }
        }
        catch (Exception ex)
        {
            Logger.log("DBNetworks.modifyNetworkMonitoring", ex.getMessage());
        }
    }

    /**
     * The update has no where clause, so every stored details row is rewritten; with no row
     * stored, nothing changes and nothing is inserted.
     */
    public void modifyMyNetworkDeviceDetails(SshCredentials details)
    {
        try
        {
            SQLiteDatabase database = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("MyNetDevDet_Model", details.getModel());
            contentValues.put("MyNetDevDet_Build_Version", details.getBuildVersion());
            contentValues.put("MyNetDevDet_Android__Version", details.getAndroidVersion());
            contentValues.put("MyNetDevDet_SDK_Version", details.getSdkVersion());
            database.update("MyNetworkDeviceDetails", contentValues, null, null);
            if (autoCloseEnabled)
            {
                database.close();
            }
        }
        catch (Exception ex)
        {
            Logger.log("DBNetworks.modifyNetworkDevice", ex.getMessage());
        }
    }

    /**
     * Removes the device from one network. The monitoring rows are matched by network and first IP
     * only, so a monitoring row for another MAC at that IP in the same network goes too; the
     * device row needs IP, MAC and network, and the extra IPs are matched by MAC and network.
     */
    public void deleteNetworkDevice(NetworkDevice device)
    {
        try
        {
            SQLiteDatabase database = getWritableDatabase();
            database.delete("NetworkDeviceMonitoring", "NetDevMonitoringNet_ID = ? AND NetDevMonitoring_IP = ?",
                    new String[]{String.valueOf(device.networkId), device.getIpAddresses().get(0)});
            database.delete("NetworkDevice", "NetDev_IP = ? AND NetDev_MAC = ? AND NetDev_Net_ID = ?",
                    new String[]{device.getIpAddresses().get(0), device.getMac(), String.valueOf(device.networkId)});
            database.delete("NetworkDeviceIP", "NetDev_IP_MAC = ? AND NetDev_IP_Net_ID = ?",
                    new String[]{device.getMac(), String.valueOf(device.networkId)});
            if (autoCloseEnabled)
            {
                database.close();
            }
        }
        catch (Exception ex)
        {
            Logger.log("DBNetworks.deleteNetworkDevice", ex.getMessage());
        }
    }

    /**
     * Finds the port by its number and rewrites name and description; the number itself cannot be
     * changed this way, so renumbering needs deletePort then addPort.
     */
    public void modifyPort(Port port)
    {
        try
        {
            SQLiteDatabase database = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("Port_Name", port.getName());
            contentValues.put("Port_Description", port.getDescription());
            database.update("Ports", contentValues, "Port_Number = ?", new String[]{String.valueOf(port.getNumber())});
            if (autoCloseEnabled)
            {
                database.close();
            }
        }
        catch (Exception ex)
        {
            Logger.log("DBNetworks.modifyNetworkDevice", ex.getMessage());
        }
    }

    public void setStyleId(Integer styleId)
    {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("Style_ID", styleId);
        database.update("Settings", contentValues, null, null);
        if (autoCloseEnabled)
        {
            database.close();
        }
    }

    /**
     * Overwrites the database file with Backup/NetX.db and returns true when copied. canWrite is
     * false when the database file does not exist yet, so restoring into a database that was never
     * opened returns false. The connection this helper may hold open is not closed or reopened by
     * this method.
     */
    public boolean restoreDatabase(Context context)
    {
        try
        {
            File databasePath = context.getDatabasePath(DATABASE_NAME);
            File backupDir = new File(Environment.getExternalStorageDirectory().getPath() + "/NetX/Backup");
            if (databasePath.canWrite())
            {
                File backupFile = new File(backupDir, "NetX.db");
                if (backupFile.exists())
                {
                    copyFile(backupFile, databasePath);
                    return true;
                }
            }
        }
        catch (Exception ex)
        {
            // Failure is reported through the return value
        }
        return false;
    }

    /**
     * Copies source over target for the backup and the restore. Closing the streams, also when
     * the copy fails, closes their channels.
     */
    private static void copyFile(File source, File target) throws IOException
    {
        // FileOutputStream truncates the target on open, so the copy replaces the old contents
        // rather than writing over the start of them.
        try (FileInputStream inputStream = new FileInputStream(source);
             FileOutputStream outputStream = new FileOutputStream(target))
        {
            FileChannel sourceChannel = inputStream.getChannel();
            FileChannel targetChannel = outputStream.getChannel();
            // Transfers the whole source, starting at position 0 of the target.
            targetChannel.transferFrom(sourceChannel, 0L, sourceChannel.size());
        }
    }

    /**
     * Exports one network with all its devices. The inner join inside the subquery keeps only
     * devices that have a monitoring row with the same network, IP and MAC, and drops the
     * broadcast device; the outer left join still gives a network without devices one row with
     * empty device columns. With the current schema a row has 4 network, 2 monitoring, 21 device
     * and 5 device monitoring columns, 32 in all.
     */
    public boolean exportNetworkCsv(DeviceEntry network)
    {
        String sqlStatement = "SELECT * FROM Network INNER JOIN NetworkMonitoring ON Net_ID = NetMonitoringNet_ID LEFT OUTER JOIN (SELECT * FROM NetworkDevice netDev  INNER JOIN NetworkDeviceMonitoring netDevMon ON netDev.NetDev_Net_ID = netDevMon.NetDevMonitoringNet_ID AND netDev.NetDev_IP = netDevMon.NetDevMonitoring_IP AND netDev.NetDev_MAC = netDevMon.NetDevMonitoring_MAC WHERE NetDev_IP <> '255.255.255.255') ON Net_ID = NetDev_Net_ID WHERE Net_ID = "
                + String.valueOf(network.getId());
        // The name carries the time only to the minute, so two exports of the same network within
        // one minute give the same file name and the second overwrites the first.
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmm").format(new Date());
        // The network name becomes part of the file name; exportCsv rejects a name whose path
        // leaves the export folder.
        return exportCsv(sqlStatement, network.getName() + "_" + timestamp + ".csv");
    }

    /**
     * Rebuilds networks and devices from a CSV file in one transaction. The header line picks the
     * layout; each later line is one network row with an optional device. The file's network ids
     * only group rows: each new id creates fresh Network and NetworkMonitoring rows with new ids,
     * and later lines with an id already seen attach their device to the network created most
     * recently, so rows of one network must be consecutive. Returns true after a commit, false on
     * a bad column count or any exception.
     */
    public boolean importCsv(String folder, String fileName)
    {
        long networkId = -1L;
        FileReader fileReader;
        try
        {
            File file = new File(folder, fileName);
            // If the file cannot be opened the reader stays null; new BufferedReader(null) below
            // then throws NullPointerException, which the outer catch turns into false before any
            // transaction starts.
            fileReader = new FileReader(file);
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            fileReader = null;
        }
        // getReadableDatabase hands back the writable connection whenever the database can be
        // opened for writing, so the inserts below work through it.
        SQLiteDatabase database = getReadableDatabase();
        try (BufferedReader bufferedReader = new BufferedReader(fileReader))
        {
            // All inserts commit together; an early return calls endTransaction without
            // setTransactionSuccessful, which rolls back every row already added from this file.
            database.beginTransaction();
            try
            {
                // Holds the file's original network ids as Long values; contains with an autoboxed
                // long compares by value, so each id is imported once.
                List importedNetworkIds = new ArrayList<>();
                // Files whose header lacks "Net_SubNet" use the 31 column layout, or 32 with the monitoring MAC
                boolean shortFormat = false;
                int lineNumber = 0;
                while (true)
                {
                    String line = bufferedReader.readLine();
                    if (line == null)
                    {
                        break;
                    }
                    // Only the header decides the layout. An empty file never enters this branch:
                    // the loop ends at once, nothing is inserted, and the method still commits,
                    // stores -1 as the last scan id and returns true.
                    if (lineNumber == 0)
                    {
                        if (!line.contains("Net_SubNet"))
                        {
                            shortFormat = true;
                        }
                    }
                    else if (!shortFormat)
                    {
                        String[] fields = csvFields(line);
                        // The long layout has 34 columns, or 35 when a monitoring MAC column is
                        // present; csvFields keeps quoted commas inside their field, so only real
                        // separators count.
                        if (fields.length != 34 && fields.length != 35)
                        {
                            database.endTransaction();
                            return false;
                        }
                        // Long layout: name is at index 1, type at 3, MAC at 4 and the monitoring
                        // value at 8; index 2 is not read.
                        if (!importedNetworkIds.contains(Long.parseLong(fields[0].trim())))
                        {
                            importedNetworkIds.add(Long.valueOf(Long.parseLong(fields[0].trim())));
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("Net_Name", fields[1].trim());
                            contentValues.put("Net_Type", fields[3].trim());
                            contentValues.put("Net_MAC", fields[4].trim());
                            networkId = database.insertOrThrow("Network", null, contentValues);
                            ContentValues monitoringValues = new ContentValues();
                            monitoringValues.put("NetMonitoringNet_ID", Long.valueOf(networkId));
                            // The value is passed as text; SQLite's integer affinity stores a
                            // numeric string such as "1" as the number 1, so getInt reads it back
                            // normally.
                            monitoringValues.put("NetMonitoring_Value", fields[8].trim());
                            database.insertOrThrow("NetworkMonitoring", null, monitoringValues);
                        }
                        // An empty IP marks a network exported without devices, so only the
                        // network and its monitoring row are created for that line.
                        if (!fields[9].trim().isEmpty())
                        {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("NetDev_IP", fields[9].trim());
                            contentValues.put("NetDev_MAC", fields[10].trim());
                            contentValues.put("NetDev_Vendor", fields[11].trim());
                            contentValues.put("NetDev_Icon_ID", fields[12].trim());
                            contentValues.put("NetDev_NetBios_Name", fields[13].trim());
                            contentValues.put("NetDev_NetBios_Domain", fields[14].trim());
                            contentValues.put("NetDev_Host_Name", fields[15].trim());
                            contentValues.put("NetDev_Bonjour_Name", fields[16].trim());
                            contentValues.put("NetDev_Device_Name", fields[17].trim());
                            contentValues.put("NetDev_Device_Description", fields[18].trim());
                            contentValues.put("NetDev_Net_ID", Long.valueOf(networkId));
                            contentValues.put("NetDev_Local_WOL_Address", fields[20].trim());
                            contentValues.put("NetDev_Local_WOL_Port", fields[21].trim());
                            contentValues.put("NetDev_Local_Device", fields[22].trim());
                            contentValues.put("NetDev_User_SSH", fields[23].trim());
                            contentValues.put("NetDev_Password_SSH", fields[24].trim());
                            contentValues.put("NetDev_Local_SSH_Address", fields[25].trim());
                            contentValues.put("NetDev_Local_SSH_Port", fields[26].trim());
                            contentValues.put("NetDev_Internet_SSH_Port", fields[27].trim());
                            contentValues.put("NetDev_Internet_Address", fields[28].trim());
                            contentValues.put("NetDev_Internet_WOL_Port", fields[29].trim());
                            database.insertOrThrow("NetworkDevice", null, contentValues);
                            ContentValues monitoringValues = new ContentValues();
                            monitoringValues.put("NetDevMonitoringNet_ID", Long.valueOf(networkId));
                            monitoringValues.put("NetDevMonitoring_IP", fields[31].trim());
                            // With 34 columns there is no separate monitoring MAC, so the device
                            // MAC at index 10 is reused; with 35, index 32 holds it and online and
                            // value move one place right to 33 and 34.
                            if (fields.length == 34)
                            {
                                monitoringValues.put("NetDevMonitoring_MAC", fields[10].trim());
                                monitoringValues.put("NetDevMonitoring_OnLine", fields[32].trim());
                                monitoringValues.put("NetDevMonitoring_Value", fields[33].trim());
                            }
                            if (fields.length == 35)
                            {
                                monitoringValues.put("NetDevMonitoring_MAC", fields[32].trim());
                                monitoringValues.put("NetDevMonitoring_OnLine", fields[33].trim());
                                monitoringValues.put("NetDevMonitoring_Value", fields[34].trim());
                            }
                            database.insertOrThrow("NetworkDeviceMonitoring", null, monitoringValues);
                        }
                    }
                    else
                    {
                        // Short layout, written by the current export: network id 0, name 1, type
                        // 2, MAC 3, monitoring value 5, device columns from 6 to 26 with the
                        // device's own network id at 16 skipped, and device monitoring from 27 on.
                        String[] fields = csvFields(line);
                        if (fields.length != 31 && fields.length != 32)
                        {
                            database.endTransaction();
                            return false;
                        }
                        if (!importedNetworkIds.contains(Long.parseLong(fields[0].trim())))
                        {
                            importedNetworkIds.add(Long.valueOf(Long.parseLong(fields[0].trim())));
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("Net_Name", fields[1].trim());
                            contentValues.put("Net_Type", fields[2].trim());
                            contentValues.put("Net_MAC", fields[3].trim());
                            networkId = database.insertOrThrow("Network", null, contentValues);
                            ContentValues monitoringValues = new ContentValues();
                            monitoringValues.put("NetMonitoringNet_ID", Long.valueOf(networkId));
                            monitoringValues.put("NetMonitoring_Value", fields[5].trim());
                            database.insertOrThrow("NetworkMonitoring", null, monitoringValues);
                        }
                        // As in the long layout, an empty IP column means the line only describes
                        // a network without devices.
                        if (!fields[6].trim().isEmpty())
                        {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("NetDev_IP", fields[6].trim());
                            contentValues.put("NetDev_MAC", fields[7].trim());
                            contentValues.put("NetDev_Vendor", fields[8].trim());
                            contentValues.put("NetDev_Icon_ID", fields[9].trim());
                            contentValues.put("NetDev_NetBios_Name", fields[10].trim());
                            contentValues.put("NetDev_NetBios_Domain", fields[11].trim());
                            contentValues.put("NetDev_Host_Name", fields[12].trim());
                            contentValues.put("NetDev_Bonjour_Name", fields[13].trim());
                            contentValues.put("NetDev_Device_Name", fields[14].trim());
                            contentValues.put("NetDev_Device_Description", fields[15].trim());
                            contentValues.put("NetDev_Net_ID", Long.valueOf(networkId));
                            contentValues.put("NetDev_Local_WOL_Address", fields[17].trim());
                            contentValues.put("NetDev_Local_WOL_Port", fields[18].trim());
                            contentValues.put("NetDev_Local_Device", fields[19].trim());
                            contentValues.put("NetDev_User_SSH", fields[20].trim());
                            contentValues.put("NetDev_Password_SSH", fields[21].trim());
                            contentValues.put("NetDev_Local_SSH_Address", fields[22].trim());
                            contentValues.put("NetDev_Local_SSH_Port", fields[23].trim());
                            contentValues.put("NetDev_Internet_SSH_Port", fields[24].trim());
                            contentValues.put("NetDev_Internet_Address", fields[25].trim());
                            contentValues.put("NetDev_Internet_WOL_Port", fields[26].trim());
                            database.insertOrThrow("NetworkDevice", null, contentValues);
                            ContentValues monitoringValues = new ContentValues();
                            monitoringValues.put("NetDevMonitoringNet_ID", Long.valueOf(networkId));
                            monitoringValues.put("NetDevMonitoring_IP", fields[28].trim());
                            // 32 columns: the monitoring MAC follows the IP, as the export writes it
                            int mac = fields.length - 31;
                            monitoringValues.put("NetDevMonitoring_MAC", fields[mac == 1 ? 29 : 7].trim());
                            monitoringValues.put("NetDevMonitoring_OnLine", fields[29 + mac].trim());
                            monitoringValues.put("NetDevMonitoring_Value", fields[30 + mac].trim());
                            database.insertOrThrow("NetworkDeviceMonitoring", null, monitoringValues);
                        }
                    }
                    lineNumber++;
                }
            }
            catch (IOException ex)
            {
                // A read error stops the loop but is only printed; the code below still commits
                // the rows read so far and returns true.
                ex.printStackTrace();
            }
            database.setTransactionSuccessful();
            database.endTransaction();
            // Runs after the commit; networkId is the last network created, or -1 if the file
            // created none. The same value is cast to int for MainActivity.savedNetworkId.
            setLastScanNetworkId(networkId);
            MainActivity.savedNetworkId = (int) networkId;
            return true;
        }
        catch (Exception ex)
        {
            // Rolls back when the failure came inside the transaction, for example a
            // NumberFormatException from a non-numeric id or a failed insert, then closes the
            // connection whatever autoCloseEnabled says.
            if (database.inTransaction())
            {
                database.endTransaction();
            }
            if (database.isOpen())
            {
                database.close();
            }
            return false;
        }
    }

    /**
     * Looks a network up by its id with the same mapping as the name and MAC lookup; returns null
     * when the id does not exist or the network has no NetworkMonitoring row. The id is written as
     * a quoted literal, which SQLite compares with the integer column after converting it to a
     * number.
     */
    public DeviceEntry getNetwork(long networkId)
    {
        try
        {
            DeviceEntry network = null;
            String sqlStatement = "SELECT * FROM Network INNER JOIN NetworkMonitoring ON Net_ID = NetMonitoringNet_ID WHERE Net_ID = '"
                    + networkId + "'";
            SQLiteDatabase database = getWritableDatabase();
            Cursor cursor = database.rawQuery(sqlStatement, null);
            if (cursor != null)
            {
                cursor.moveToFirst();
                if (cursor.moveToFirst())
                {
                    network = new DeviceEntry();
                    network.setId(cursor.getInt(cursor.getColumnIndex("Net_ID")));
                    network.setName(cursor.getString(cursor.getColumnIndex("Net_Name")));
                    network.setType(cursor.getString(cursor.getColumnIndex("Net_Type")));
                    if (!cursor.getString(cursor.getColumnIndex("Net_MAC")).isEmpty())
                    {
                        List macList = new ArrayList<>();
                        macList.add(cursor.getString(cursor.getColumnIndex("Net_MAC")));
                        network.setMacList(macList);
                    }
                    else
                    {
                        network.setMacList(getNetworkMerge((long) cursor.getInt(cursor.getColumnIndex("Net_ID"))));
                    }
                    Integer monitoringValue = cursor.getColumnIndex("NetMonitoring_Value") != -1
                            ? Integer.valueOf(cursor.getInt(cursor.getColumnIndex("NetMonitoring_Value"))) : Integer.valueOf(0);
                    Boolean monitored = monitoringValue.intValue() == 0 ? Boolean.valueOf(false) : Boolean.valueOf(true);
                    network.setMonitoring(new DeviceDetails(monitored));
                }
                cursor.close();
            }
            if (autoCloseEnabled)
            {
                database.close();
            }
            return network;
        }
        catch (Exception ex)
        {
            Logger.log("DBNetworks.getNetwork", ex.getMessage());
            throw ex;
        }
    }

    /**
     * Removes every row of Ports; errors are logged only.
     */
    public void deletePorts()
    {
        try
        {
            SQLiteDatabase database = getWritableDatabase();
            database.delete("Ports", null, null);
            if (autoCloseEnabled)
            {
                database.close();
            }
        }
        catch (Exception ex)
        {
            Logger.log("DBNetworks.deletePorts", ex.getMessage());
        }
    }

    /**
     * Deletes by port number alone, so name and description of the passed Port play no part.
     */
    public void deletePort(Port port)
    {
        try
        {
            SQLiteDatabase database = getWritableDatabase();
            database.delete("Ports", "Port_Number = ?", new String[]{String.valueOf(port.getNumber())});
            if (autoCloseEnabled)
            {
                database.close();
            }
        }
        catch (Exception ex)
        {
            Logger.log("DBNetworks.deletePort", ex.getMessage());
        }
    }

    /**
     * Same single-row Settings update as the other setters; getThemeId falls back to 1 only when
     * Settings has no row.
     */
    public void setThemeId(Integer themeId)
    {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("Theme_ID", themeId);
        database.update("Settings", contentValues, null, null);
        if (autoCloseEnabled)
        {
            database.close();
        }
    }

    /**
     * Reads every Settings row and keeps the value of the last one; with no row it returns 0, the
     * same value onCreate stores.
     */
    public Integer getLastScanNetworkId()
    {
        Integer lastScanNetworkId = 0;
        SQLiteDatabase database = getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM Settings", null);
        if (cursor.moveToFirst())
        {
            do
            {
                lastScanNetworkId = cursor.getInt(cursor.getColumnIndex("Last_Scan_Net_ID"));
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        if (autoCloseEnabled)
        {
            database.close();
        }
        return lastScanNetworkId;
    }

    /**
     * Counts every NetworkDevice row of the network, the broadcast device included. Unlike most
     * readers it never closes the connection, whatever autoCloseEnabled says.
     */
    public Integer getNetworkDeviceCount(long networkId)
    {
        try
        {
            String sqlStatement = "SELECT COUNT(*) FROM NetworkDevice WHERE NetDev_Net_ID = '" + networkId + "'";
            Cursor cursor = getWritableDatabase().rawQuery(sqlStatement, null);
            cursor.moveToFirst();
            // COUNT(*) always returns exactly one row, so reading column 0 after moveToFirst is
            // always possible; a network with no devices gives 0.
            int count = cursor.getInt(0);
            cursor.close();
            return count;
        }
        catch (Exception ex)
        {
            Logger.log("DBNetworks.getAllNetworkDevices", ex.getMessage());
            throw ex;
        }
    }

    /**
     * Same single-row Settings update as the other setters.
     */
    public void setWifiScanInterval(Integer wifiScanInterval)
    {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("Wifi_Scan_Interval", wifiScanInterval);
        database.update("Settings", contentValues, null, null);
        if (autoCloseEnabled)
        {
            database.close();
        }
    }

    /**
     * Builds every device of a network, the broadcast device included, as an EntryRegistry. The
     * left join keeps devices without a monitoring row; their flag columns are then NULL, which
     * getInt reads as 0, so both flags come out false. For each row the full IP list is fetched
     * through getNetworkDeviceIP, and local devices also get the stored device details.
     */
    public EntryRegistry getAllNetworkDevices(long networkId)
    {
        try
        {
            EntryRegistry deviceList = new EntryRegistry();
            String sqlStatement = "SELECT * FROM NetworkDevice LEFT OUTER JOIN NetworkDeviceMonitoring ON (NetDevMonitoringNet_ID = NetDev_Net_ID AND NetDevMonitoring_IP = NetDev_IP AND NetDevMonitoring_MAC = NetDev_MAC) WHERE NetDev_Net_ID = '"
                    + networkId + "'";
            SQLiteDatabase database = getWritableDatabase();
            Cursor cursor = database.rawQuery(sqlStatement, null);
            if (cursor.moveToFirst())
            {
                do
                {
                    int iconId = cursor.getInt(cursor.getColumnIndex("NetDev_Icon_ID"));
                    String ip = cursor.getString(cursor.getColumnIndex("NetDev_IP"));
                    String mac = cursor.getString(cursor.getColumnIndex("NetDev_MAC"));
                    int deviceNetworkId = cursor.getInt(cursor.getColumnIndex("NetDev_Net_ID"));
                    // Called with the requested networkId, which equals the row's NetDev_Net_ID
                    // because of the where clause; the result starts with the primary IP and adds
                    // the extra IPs of this MAC.
                    List ipList = getNetworkDeviceIP(networkId, ip, mac);
                    NetworkDevice device;
                    // The stored kind picks the class: 0 gives a plain NetworkDevice, any other
                    // value an SshDevice built with the first details row from
                    // getMyNetworkDeviceDetails, which may be null.
                    if (cursor.getInt(cursor.getColumnIndex("NetDev_Local_Device")) == 0)
                    {
                        // The icon comes from MainActivity.deviceTypes by the stored id; the
                        // broadcast device was stored with id -1.
                        device = new NetworkDevice((DeviceIcon) MainActivity.deviceTypes.get(iconId), ipList, mac, deviceNetworkId);
                    }
                    else
                    {
                        device = new SshDevice((DeviceIcon) MainActivity.deviceTypes.get(iconId), ipList, mac, deviceNetworkId, getMyNetworkDeviceDetails());
                    }
                    // The constructor does not take the kind, so it is set here from the same
                    // stored column that chose the class.
                    device.kind = cursor.getInt(cursor.getColumnIndex("NetDev_Local_Device"));
                    device.setVendor(cursor.getString(cursor.getColumnIndex("NetDev_Vendor")));
                    device.setNetBiosName(cursor.getString(cursor.getColumnIndex("NetDev_NetBios_Name")));
                    device.setNetBiosDomain(cursor.getString(cursor.getColumnIndex("NetDev_NetBios_Domain")));
                    device.setHostName(cursor.getString(cursor.getColumnIndex("NetDev_Host_Name")));
                    device.setBonjourName(cursor.getString(cursor.getColumnIndex("NetDev_Bonjour_Name")));
                    device.setDeviceName(cursor.getString(cursor.getColumnIndex("NetDev_Device_Name")));
                    device.setDescription(cursor.getString(cursor.getColumnIndex("NetDev_Device_Description")));
                    device.setInternetAddress(cursor.getString(cursor.getColumnIndex("NetDev_Internet_Address")));
                    device.setBroadcastAddress(cursor.getString(cursor.getColumnIndex("NetDev_Local_WOL_Address")));
                    device.setWakeOnLanPort(cursor.getInt(cursor.getColumnIndex("NetDev_Local_WOL_Port")));
                    device.setInternetWolPort(cursor.getInt(cursor.getColumnIndex("NetDev_Internet_WOL_Port")));
                    device.setUserSsh(cursor.getString(cursor.getColumnIndex("NetDev_User_SSH")));
                    device.setPasswordSsh(cursor.getString(cursor.getColumnIndex("NetDev_Password_SSH")));
                    device.setLocalSshAddress(cursor.getString(cursor.getColumnIndex("NetDev_Local_SSH_Address")));
                    device.setSshPort(cursor.getInt(cursor.getColumnIndex("NetDev_Local_SSH_Port")));
                    device.setInternetSshPort(cursor.getInt(cursor.getColumnIndex("NetDev_Internet_SSH_Port")));
                    Integer monitoringValue = cursor.getColumnIndex("NetDevMonitoring_Value") != -1
                            ? Integer.valueOf(cursor.getInt(cursor.getColumnIndex("NetDevMonitoring_Value"))) : Integer.valueOf(0);
                    Integer onLineValue = cursor.getColumnIndex("NetDevMonitoring_OnLine") != -1
                            ? Integer.valueOf(cursor.getInt(cursor.getColumnIndex("NetDevMonitoring_OnLine"))) : Integer.valueOf(0);
                    Boolean monitored = monitoringValue.intValue() == 0 ? Boolean.valueOf(false) : Boolean.valueOf(true);
                    Boolean onLine = onLineValue.intValue() == 0 ? Boolean.valueOf(false) : Boolean.valueOf(true);
                    device.setMonitoring(new AlertAction(monitored, onLine));
                    deviceList.addEntry(device);
                }
                while (cursor.moveToNext());
            }
            cursor.close();
            if (autoCloseEnabled)
            {
                database.close();
            }
            return deviceList;
        }
        catch (Exception ex)
        {
            Logger.log("DBNetworks.getAllNetworkDevices", ex.getMessage());
            throw ex;
        }
    }

    /**
     * Starts from the device locale as language-country, for example "en-US", and replaces it only
     * with a non-null stored code. onCreate stores NULL, so a fresh database returns the locale
     * until setLanguageCode has run.
     */
    public String getLanguageCode()
    {
        String languageCode = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        SQLiteDatabase database = getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM Settings", null);
        if (cursor.moveToFirst())
        {
            do
            {
                String storedCode = cursor.getString(cursor.getColumnIndex("Language_Code"));
                if (storedCode != null)
                {
                    languageCode = storedCode;
                }
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        if (autoCloseEnabled)
        {
            database.close();
        }
        return languageCode;
    }

    /**
     * Last Settings row wins; 0 when the table is empty.
     */
    public Integer getHideMacAddress()
    {
        Integer hideMacAddress = 0;
        SQLiteDatabase database = getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM Settings", null);
        if (cursor.moveToFirst())
        {
            do
            {
                hideMacAddress = cursor.getInt(cursor.getColumnIndex("Hide_MAC_Address"));
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        if (autoCloseEnabled)
        {
            database.close();
        }
        return hideMacAddress;
    }

    /**
     * Last Settings row wins; 0 when the table is empty.
     */
    public Integer getStyleId()
    {
        Integer styleId = 0;
        SQLiteDatabase database = getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM Settings", null);
        if (cursor.moveToFirst())
        {
            do
            {
                styleId = cursor.getInt(cursor.getColumnIndex("Style_ID"));
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        if (autoCloseEnabled)
        {
            database.close();
        }
        return styleId;
    }

    /**
     * The default of 1 only applies to an empty Settings table; onCreate also stores 1.
     */
    public Integer getThemeId()
    {
        Integer themeId = 1;
        SQLiteDatabase database = getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM Settings", null);
        if (cursor.moveToFirst())
        {
            do
            {
                themeId = cursor.getInt(cursor.getColumnIndex("Theme_ID"));
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        if (autoCloseEnabled)
        {
            database.close();
        }
        return themeId;
    }

    /**
     * The default of 30 only applies to an empty Settings table; onCreate stores 10, so a fresh
     * database returns 10, not 30.
     */
    public Integer getWifiScanInterval()
    {
        Integer wifiScanInterval = 30;
        SQLiteDatabase database = getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM Settings", null);
        if (cursor.moveToFirst())
        {
            do
            {
                wifiScanInterval = cursor.getInt(cursor.getColumnIndex("Wifi_Scan_Interval"));
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        if (autoCloseEnabled)
        {
            database.close();
        }
        return wifiScanInterval;
    }

    /**
     * Returns the first MyNetworkDeviceDetails row as SshCredentials, or null when the table is
     * empty; later rows added by repeated inserts are ignored.
     */
    public SshCredentials getMyNetworkDeviceDetails()
    {
        SshCredentials details = null;
        try
        {
            SQLiteDatabase database = getWritableDatabase();
            Cursor cursor = database.rawQuery("SELECT * FROM MyNetworkDeviceDetails", null);
            if (cursor != null)
            {
                cursor.moveToFirst();
                if (cursor.moveToFirst())
                {
                    String model = cursor.getString(cursor.getColumnIndex("MyNetDevDet_Model"));
                    String buildVersion = cursor.getString(cursor.getColumnIndex("MyNetDevDet_Build_Version"));
                    String androidVersion = cursor.getString(cursor.getColumnIndex("MyNetDevDet_Android__Version"));
                    String sdkVersion = cursor.getString(cursor.getColumnIndex("MyNetDevDet_SDK_Version"));
                    details = new SshCredentials(model, buildVersion, androidVersion, sdkVersion);
                }
                cursor.close();
            }
            if (autoCloseEnabled)
            {
                database.close();
            }
            return details;
        }
        catch (Exception ex)
        {
            Logger.log("DBNetworks.getMyNetworkDeviceDetails", ex.getMessage());
            throw ex;
        }
    }

    /**
     * Loads every network that has a NetworkMonitoring row into a TreeMap keyed by Net_ID, so
     * iteration runs in ascending id order. MAC list and monitoring flag are filled as in
     * getNetwork, and the device count comes from getNetworkDeviceCount.
     */
    public Map getAllNetworks()
    {
        try
        {
            Map networkMap = new TreeMap<>();
            SQLiteDatabase database = getWritableDatabase();
            Cursor cursor = database.rawQuery("SELECT * FROM Network INNER JOIN NetworkMonitoring ON Net_ID = NetMonitoringNet_ID",
                    null);
            if (cursor.moveToFirst())
            {
                do
                {
                    DeviceEntry network = new DeviceEntry();
                    network.setId(cursor.getInt(cursor.getColumnIndex("Net_ID")));
                    network.setName(cursor.getString(cursor.getColumnIndex("Net_Name")));
                    network.setType(cursor.getString(cursor.getColumnIndex("Net_Type")));
                    if (!cursor.getString(cursor.getColumnIndex("Net_MAC")).isEmpty())
                    {
                        List macList = new ArrayList<>();
                        macList.add(cursor.getString(cursor.getColumnIndex("Net_MAC")));
                        network.setMacList(macList);
                    }
                    else
                    {
                        network.setMacList(getNetworkMerge((long) cursor.getInt(cursor.getColumnIndex("Net_ID"))));
                    }
                    // The joined column always exists; any nonzero stored value means monitored.
                    Integer monitoringValue = 0;
                    if (cursor.getColumnIndex("NetMonitoring_Value") != -1)
                    {
                        monitoringValue = cursor.getInt(cursor.getColumnIndex("NetMonitoring_Value"));
                    }
                    Boolean monitored = monitoringValue.intValue() == 0 ? Boolean.valueOf(false) : Boolean.valueOf(true);
                    network.setMonitoring(new DeviceDetails(monitored));
                    try
                    {
                        // The broadcast entry is not counted as a device
                        Integer deviceCount = getNetworkDeviceCount(network.getId());
                        // Example: 5 stored devices give a count of 4. A count of 0 leaves the
                        // device count at whatever DeviceEntry starts with.
                        if (deviceCount.intValue() != 0)
                        {
                            network.setDeviceCount(deviceCount.intValue() - 1);
                        }
                    }
                    catch (Exception ex)
                    {
                        Logger.log("DBNetworks.getAllNetworks", ex.getMessage());
                    }
                    networkMap.put(network.getId(), network);
                }
                while (cursor.moveToNext());
            }
            cursor.close();
            if (autoCloseEnabled)
            {
                database.close();
            }
            return networkMap;
        }
        catch (Exception ex)
        {
            Logger.log("DBNetworks.getAllNetworks", ex.getMessage());
            throw ex;
        }
    }

    /**
     * Same query as exportNetworkCsv without the network filter, so every network and its devices
     * go into one file named all_ plus the time to the minute.
     */
    public boolean exportAllCsv()
    {
        return exportCsv("SELECT * FROM Network INNER JOIN NetworkMonitoring ON Net_ID = NetMonitoringNet_ID LEFT OUTER JOIN (SELECT * FROM NetworkDevice netDev  INNER JOIN NetworkDeviceMonitoring netDevMon ON netDev.NetDev_Net_ID = netDevMon.NetDevMonitoringNet_ID AND netDev.NetDev_IP = netDevMon.NetDevMonitoring_IP AND netDev.NetDev_MAC = netDevMon.NetDevMonitoring_MAC WHERE NetDev_IP <> '255.255.255.255') ON Net_ID = NetDev_Net_ID",
                "all_" + new SimpleDateFormat("yyyyMMdd_HHmm").format(new Date()) + ".csv");
    }

    /**
     * Creates all tables of a new database and the one Settings row. Here NetworkDevice is keyed
     * on IP and network id, while onUpgrade rebuilds an older table with IP, MAC and network id as
     * key. NetworkMerge, NetworkDeviceIP and MyNetworkDeviceDetails have no key, so repeated
     * inserts add duplicate rows.
     */
    @Override
    public void onCreate(SQLiteDatabase database)
    {
        database.execSQL("CREATE TABLE Settings ( Language_Code TEXT, Wifi_Scan_Interval INTEGER, Last_Scan_Net_ID INTEGER, Style_ID INTEGER, Theme_ID INTEGER, Hide_MAC_Address INTEGER)");
        // The setters update Settings without a where clause and never insert, so they rely on
        // this row existing; the stored defaults are no language code, scan interval 10, last
        // network 0, style 0, theme 1 and MAC shown.
        database.execSQL("insert into Settings(Language_Code, Wifi_Scan_Interval, Last_Scan_Net_ID, Style_ID, Theme_ID, Hide_MAC_Address) values(null, 10, 0, 0, 1, 0)");
        database.execSQL("CREATE TABLE MyNetworkDeviceDetails ( MyNetDevDet_Model TEXT, MyNetDevDet_Build_Version TEXT, MyNetDevDet_Android__Version TEXT, MyNetDevDet_SDK_Version TEXT )");
        database.execSQL("CREATE TABLE Network ( Net_ID INTEGER PRIMARY KEY AUTOINCREMENT, Net_Name TEXT, Net_Type TEXT, Net_MAC TEXT )");
        database.execSQL("CREATE TABLE NetworkDevice ( NetDev_IP TEXT, NetDev_MAC TEXT, NetDev_Vendor TEXT, NetDev_Icon_ID INTEGER, NetDev_NetBios_Name TEXT, NetDev_NetBios_Domain TEXT, NetDev_Host_Name TEXT, NetDev_Bonjour_Name TEXT, NetDev_Device_Name TEXT, NetDev_Device_Description TEXT, NetDev_Net_ID INTEGER, NetDev_Local_WOL_Address TEXT, NetDev_Local_WOL_Port INTEGER, NetDev_Local_Device INTEGER, NetDev_User_SSH TEXT, NetDev_Password_SSH TEXT, NetDev_Local_SSH_Address TEXT, NetDev_Local_SSH_Port INTEGER, NetDev_Internet_SSH_Port INTEGER, NetDev_Internet_Address TEXT, NetDev_Internet_WOL_Port INTEGER, PRIMARY KEY (NetDev_IP, NetDev_Net_ID))");
        database.execSQL("CREATE TABLE NetworkMonitoring ( NetMonitoringNet_ID INTEGER, NetMonitoring_Value INTEGER, PRIMARY KEY (NetMonitoringNet_ID))");
        database.execSQL("CREATE TABLE NetworkDeviceMonitoring ( NetDevMonitoringNet_ID INTEGER, NetDevMonitoring_IP TEXT, NetDevMonitoring_MAC TEXT, NetDevMonitoring_OnLine INTEGER, NetDevMonitoring_Value INTEGER, PRIMARY KEY (NetDevMonitoring_IP, NetDevMonitoring_MAC, NetDevMonitoringNet_ID))");
        database.execSQL("CREATE TABLE Ports ( Port_Number INTEGER, Port_Name TEXT, Port_Description TEXT, PRIMARY KEY (Port_Number))");
        database.execSQL("CREATE TABLE NetworkMerge ( NetMergeNet_ID INTEGER, NetMerge_MAC TEXT)");
        database.execSQL("CREATE TABLE NetworkDeviceIP ( NetDev_IP_Net_ID INTEGER, NetDev_IP_MAC TEXT, NetDev_IP_IP TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
    {
        // Each step checks for the column or table it adds, so the same code brings any older
        // layout up to date and skips what is already there.
        if (newVersion > oldVersion)
        {
            if (!columnExists(database, "Settings", "Hide_MAC_Address"))
            {
                database.execSQL("ALTER TABLE Settings ADD COLUMN Hide_MAC_Address INTEGER DEFAULT 0");
            }
            if (!columnExists(database, "Settings", "Style_ID"))
            {
                database.execSQL("ALTER TABLE Settings ADD COLUMN Style_ID INTEGER DEFAULT 0");
            }
            // Order matters: the MAC column is added and filled first, then both device tables are
            // copied into new tables whose primary key includes the MAC. Rows unique on IP and
            // network stay unique once MAC joins the key, so the copies cannot collide.
            if (!columnExists(database, "NetworkDeviceMonitoring", "NetDevMonitoring_MAC"))
            {
                // Rebuild both device tables so the MAC becomes part of their primary keys
                database.execSQL("ALTER TABLE NetworkDeviceMonitoring ADD COLUMN NetDevMonitoring_MAC TEXT");
                // Takes the MAC from the device with the same IP in the same network; a monitoring
                // row without such a device gets NULL.
                database.execSQL("UPDATE NetworkDeviceMonitoring SET NetDevMonitoring_MAC = (SELECT NetDev_MAC FROM NetworkDevice WHERE NetDev_IP = NetDevMonitoring_IP AND NetDev_Net_ID = NetDevMonitoringNet_ID)");
                database.execSQL("CREATE TABLE NETDEV_TEMP ( NetDev_IP TEXT, NetDev_MAC TEXT, NetDev_Vendor TEXT, NetDev_Icon_ID INTEGER, NetDev_NetBios_Name TEXT, NetDev_NetBios_Domain TEXT, NetDev_Host_Name TEXT, NetDev_Bonjour_Name TEXT, NetDev_Device_Name TEXT, NetDev_Device_Description TEXT, NetDev_Net_ID INTEGER, NetDev_Local_WOL_Address TEXT, NetDev_Local_WOL_Port INTEGER, NetDev_Local_Device INTEGER, NetDev_User_SSH TEXT, NetDev_Password_SSH TEXT, NetDev_Local_SSH_Address TEXT, NetDev_Local_SSH_Port INTEGER, NetDev_Internet_SSH_Port INTEGER, NetDev_Internet_Address TEXT, NetDev_Internet_WOL_Port INTEGER, PRIMARY KEY (NetDev_IP, NetDev_MAC, NetDev_Net_ID))");
                // SELECT * maps columns by position, so the old NetworkDevice columns must be in
                // the order listed in the insert, 21 of them.
                database.execSQL("INSERT INTO NETDEV_TEMP (NetDev_IP, NetDev_MAC, NetDev_Vendor, NetDev_Icon_ID, NetDev_NetBios_Name, NetDev_NetBios_Domain, NetDev_Host_Name, NetDev_Bonjour_Name, NetDev_Device_Name, NetDev_Device_Description, NetDev_Net_ID, NetDev_Local_WOL_Address, NetDev_Local_WOL_Port, NetDev_Local_Device, NetDev_User_SSH, NetDev_Password_SSH, NetDev_Local_SSH_Address, NetDev_Local_SSH_Port, NetDev_Internet_SSH_Port, NetDev_Internet_Address, NetDev_Internet_WOL_Port) SELECT * FROM NetworkDevice");
                database.execSQL("DROP TABLE NetworkDevice");
                database.execSQL("ALTER TABLE NETDEV_TEMP RENAME TO NetworkDevice");
                database.execSQL("CREATE TABLE NETDEV_MON_TEMP ( NetDevMonitoringNet_ID INTEGER, NetDevMonitoring_IP TEXT, NetDevMonitoring_MAC TEXT, NetDevMonitoring_OnLine INTEGER, NetDevMonitoring_Value INTEGER, PRIMARY KEY (NetDevMonitoring_IP, NetDevMonitoring_MAC, NetDevMonitoringNet_ID))");
                // ALTER TABLE appends the new MAC column at the end, so SELECT * yields network
                // id, IP, online, value, MAC; the insert lists its columns in that order to land
                // each value in the right place.
                database.execSQL("INSERT INTO NETDEV_MON_TEMP (NetDevMonitoringNet_ID, NetDevMonitoring_IP, NetDevMonitoring_OnLine, NetDevMonitoring_Value, NetDevMonitoring_MAC) SELECT * FROM NetworkDeviceMonitoring");
                database.execSQL("DROP TABLE NetworkDeviceMonitoring");
                database.execSQL("ALTER TABLE NETDEV_MON_TEMP RENAME TO NetworkDeviceMonitoring");
            }
            // Ports, NetworkMerge and NetworkDeviceIP are created with the same definitions as in
            // onCreate when an older database lacks them.
            if (!tableExists(database, "Ports"))
            {
                database.execSQL("CREATE TABLE Ports ( Port_Number INTEGER, Port_Name TEXT, Port_Description TEXT, PRIMARY KEY (Port_Number))");
            }
            if (!tableExists(database, "NetworkMerge"))
            {
                database.execSQL("CREATE TABLE NetworkMerge ( NetMergeNet_ID INTEGER, NetMerge_MAC TEXT)");
            }
            if (!tableExists(database, "NetworkDeviceIP"))
            {
                database.execSQL("CREATE TABLE NetworkDeviceIP ( NetDev_IP_Net_ID INTEGER, NetDev_IP_MAC TEXT, NetDev_IP_IP TEXT)");
            }
        }
    }
}
