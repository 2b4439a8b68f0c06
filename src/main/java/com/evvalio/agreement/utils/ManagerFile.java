/*
 * Activity that lets the user browse external storage in a list dialog and copies a picked file
 * into MainActivity.sdcard/txtWord under a name with a timestamp prefix. onCreate builds the
 * listing for path and shows the dialog. Tapping a directory descends and rebuilds the dialog, the
 * synthetic Up entry climbs back using folderHistory, and tapping a file copies it. The copy's
 * path and the original name are left in the static chooseFilePath and chooseFileName, with
 * RESULT_OK; a failed copy finishes without setting a result. loadFileList must run before the
 * dialog is created, because onCreateDialog reads fileList and listAdapter.
 */
package com.evvalio.agreement.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.evvalio.agreement.MainActivity;
import com.evvalio.agreement.R;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public class ManagerFile extends Activity {


    private static final String TAG = "F_PATH";
    ListAdapter listAdapter;
    private static String workingDir;

    /**
     * Id passed to showDialog and removeDialog for the one list dialog.
     */
    private final static int DIALOG_LOAD_FILE = 1000;

    public String chosenFile;
    /**
     * Static picked-file results for the caller to read after RESULT_OK.
     */
    public static String chooseFileName;
    public static String chooseFilePath;
    public File path;
    /**
     * True at the starting folder; while false, loadFileList prepends an Up entry.
     */
    public Boolean firstLvl = true;
    /**
     * Names of the folders entered, in order. Up removes the last name and cuts it from the end of
     * path.
     */
    ArrayList<String> folderHistory = new ArrayList<String>();
        public ManagerFile() {
        String root = String.valueOf(Environment.getExternalStorageDirectory());
            // Browsing always starts at the external storage root.
            path = new File(root);
    }

    public Item[] fileList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listing must exist before showDialog triggers onCreateDialog.
        loadFileList();
        setWorkingDir(getIntent().getStringExtra("workingdir"));
        showDialog(DIALOG_LOAD_FILE);
        Log.d(TAG, path.getAbsolutePath());
    }

    public void loadFileList() {
        try {
            // Creates path if it is missing. A SecurityException is only logged, and the listing
            // continues.
            path.mkdirs();
        } catch (SecurityException e) {
            Log.e(TAG, "unable to write on the sd card ");
        }
        if (path.exists()) {
            // Keeps every entry that is a file or directory and not hidden.
            String[] fList = path.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    File sel = new File(dir, filename);
                    return (sel.isFile() || sel.isDirectory()) && !sel.isHidden();
                }
            });

            // File.list returns null when path is not a readable directory. fileList then stays as
            // it was, which is null after navigation, so onCreateDialog falls back to an empty
            // dialog.
            if (fList != null) {
                fileList = new Item[fList.length];
                for (int i = 0; i < fList.length; i++) {
                    // Every entry starts with the file icon and is switched to the directory icon
                    // when it is a folder.
                    fileList[i] = new Item(fList[i], R.drawable.file_icon);
                    if (new File(path, fList[i]).isDirectory()) {
                        fileList[i].icon = R.drawable.directory_icon;
                        Log.d("DIRECTORY", fileList[i].file);
                    }
                    else {
                        Log.d("FILE", fileList[i].file);
                    }
                }

                // Shifts the entries up by one so that index 0 is Up. For example, 3 entries
                // become 4, with the originals at 1 to 3, matching the index onClick receives.
                if (!firstLvl) {
                    Item temp[] = new Item[fileList.length + 1];
                    for (int i = 0; i < fileList.length; i++) {
                        temp[i + 1] = fileList[i];
                    }
                    temp[0] = new Item("Up", R.drawable.directory_up);
                    fileList = temp;
                }
                // Draws each item's icon to the left of its label; the label comes from
                // Item.toString.
                listAdapter = new ArrayAdapter<Item>(this, android.R.layout.select_dialog_item, android.R.id.text1, fileList) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        TextView textView = (TextView) super.getView(position, convertView, parent);
                        textView.setCompoundDrawablesWithIntrinsicBounds(getItem(position).icon, 0, 0, 0);
                        return textView;
                    }
                };
            }
        }
        else {
            Log.e(TAG, "path does not exist");
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Returned without being shown, so the user sees no list when the listing failed.
        if(fileList == null) {
            Log.e(TAG, "No files loaded");
            return builder.create();
        }

        switch(id) {
            case DIALOG_LOAD_FILE:
                builder.setTitle(getResources().getString(R.string.chooseFile));
                builder.setAdapter(listAdapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes fileList directly, including Up at 0 when it is present.
                        chosenFile = fileList[which].file;
                        File sel = new File(path + "/" + chosenFile);
                        if (sel.isDirectory()) {
                            // Any level below the start gets an Up entry on the next listing.
                            firstLvl = false;


                            // Adds chosen directory to list

                            folderHistory.add(chosenFile);

                            // Cleared so a failed listing leaves null rather than the parent's
                            // entries.
                            fileList = null;
                            path = sel;

                            loadFileList();

                            // removeDialog drops the cached dialog, so showDialog calls
                            // onCreateDialog again with the new adapter.
                            removeDialog(DIALOG_LOAD_FILE);
                            showDialog(DIALOG_LOAD_FILE);
                            Log.d(TAG, path.getAbsolutePath());
                        }

                        // File picked or an empty directory
                        else {
                            // Up counts as the back entry only when no real file of that name
                            // exists in path; a real file called up is picked normally.
                            if (chosenFile.equalsIgnoreCase("up") && !sel.exists()) {
                                String current = path.toString();
                                // Example: path /root/Docs/Sub with history [Docs, Sub] removes
                                // Sub. lastIndexOf finds it at 11, which leaves /root/Docs/, and
                                // File drops the trailing slash.
                                path = new File(current.substring(0, current.lastIndexOf(folderHistory.remove(folderHistory.size()-1))));
                                fileList = null;

                                // No more history leads back to the top level
                                if (folderHistory.isEmpty()) {
                                    firstLvl = true;
                                }

                                loadFileList();

                                removeDialog(DIALOG_LOAD_FILE);
                                showDialog(DIALOG_LOAD_FILE);
                                Log.d(TAG, path.getAbsolutePath());
                            }
                            // File picked
                            else {
                                chooseFileName = chosenFile;
                                chooseFilePath = path.getAbsolutePath()+"/"+chosenFile;
                                // Example: picking /x/report.pdf at 12345 ms gives
                                // <sdcard>/txtWord/12345report.pdf. A name with no extension, such
                                // as notes, ends in a bare dot: 12345notes.
                                String name=MainActivity.sdcard+"/txtWord/"+System.currentTimeMillis()+FilenameUtils.getBaseName(chooseFilePath)+"."+FilenameUtils.getExtension(chooseFilePath);
                                try {
                                    FileUtils.copyFile(new File( chooseFilePath),new File(name)  );
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Nothing was copied: the caller gets RESULT_CANCELED.
                                    finish();
                                    return;
                                }
                                // From here chooseFilePath names the copy, while chooseFileName
                                // still holds the original name.
                                chooseFilePath=name;
                                removeDialog(DIALOG_LOAD_FILE);
                                Log.d(TAG, path.getAbsolutePath());

                                // The launching intent is returned unchanged; results travel only
                                // in the static fields.
                                setResult(RESULT_OK, getIntent());
                                finish();

                            }
                        }
                    }

                });

        }
        // Any id other than DIALOG_LOAD_FILE gets an untitled dialog with no list.
        return builder.show();
    }


    /**
     * A list row: the entry name and its drawable id. toString supplies the text ArrayAdapter
     * shows.
     */
    class Item {
        public String file;
        public int icon;

        public Item(String file, Integer icon) {
            this.file = file;
            this.icon = icon;
        }

        public String toString() {
            return file;
        }
    }

    public static String getWorkingDir() {
        return workingDir;
    }

    /**
     * Holds the workingdir extra from onCreate in a static shared by all instances.
     */
    public static void setWorkingDir(String workingDir) {
        ManagerFile.workingDir = workingDir;
    }
}
