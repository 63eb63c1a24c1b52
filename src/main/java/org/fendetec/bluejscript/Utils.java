package org.fendetec.bluejscript;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/***************************************************************
 * This class implements utility functions usefull to all 
 * BlueJscript project branches.
 * 
 *
 */
public class Utils {

    // Set when reading the next zip entry fails, so the archive is not taken as complete.
    private boolean zipFailed;

    /***************************************************************
     * Copies a projectfile to the project directory.
     * 
     * @param projectPath the pathname to the project
     * @param in the inputstream containing the file to copy
     * 
     * @return 0 on success, -1 one error
     */
    public int transferProject (String projectPath, InputStream in) {
        // Null arguments give -1, and so does an entry or archive that can't be read or written,
        // after the entries that could be copied.
        if (in == null ) return Const.JSE_failed;
        if (projectPath == null) return Const.JSE_failed;
        OutputStream out;
        File projectDir = new File(projectPath);
        ZipInputStream zipin = new ZipInputStream(in);
        ZipEntry entry;
        File entryFile;
        int result = Const.JSE_done;
        zipFailed = false;
        // A read error on the archive ends the loop like the end of entries, but gives -1.
        while ((entry = zipGetNextEntry(zipin)) != null) {
            // Directories are never created directly; they appear through mkdirs for the files
            // under them.
            if (entry.isDirectory()) continue;
            entryFile = new File(projectDir,entry.getName());
            // skip entries that would land outside the project directory
            try {
                // The separator is appended so that a sibling such as "proj2" does not match a
                // project at "proj". Entries resolving outside the directory are skipped.
                if (!entryFile.getCanonicalPath().startsWith(
                        projectDir.getCanonicalPath() + File.separator)) continue;
            } catch (IOException e) {
                continue;
            }
            // Creates any missing parent directories for nested entries.
            entryFile.getParentFile().mkdirs();
            out = outputStreamGet(entryFile);
            // Copies only the current entry, since the zip stream reports end of data at each
            // entry boundary.
            if (streamCopy(out,zipin) != Const.JSE_done) result = Const.JSE_failed;
            // Closes the file, not the zip stream, which must stay open for the next entry.
            outputStreamClose(out);
        }
        inputStreamClose(zipin);
        return zipFailed ? Const.JSE_failed : result;
    }

    /***************************************************************
     * Copies one stream from the calling class into another.
     * 
     * @param out the output stream
     * @param in the input stream containing the file to copy to the 
     *        output stream
     * 
     * @return 0 on success, -1 on error
     */
    public int streamCopy (OutputStream out, InputStream in) {
        byte buf[] = new byte[2048];
        try {
            BufferedInputStream source  = new BufferedInputStream(in);
            BufferedOutputStream dest   = new BufferedOutputStream(out);
            int size;
            // Stops at end of stream; the buffer holds 2048 bytes per read.
            while ((size = source.read(buf,0,buf.length)) > 0)
                dest.write(buf,0,size);
            // Flushes but does not close either stream; the caller owns both.
            dest.flush();
        }
        catch (Exception e) {
            // A null stream or any I/O failure ends the copy with -1.
            System.out.println ("Utils: streamCopy: Exception="
            + e.getMessage());
            return Const.JSE_failed;
        }
        return Const.JSE_done;
    }
    
    /***************************************************************
     * Closes the given input stream, ignoring errors.
     * 
     * @param in the input stream to close
     * 
     */
    public void inputStreamClose (InputStream in) {
        // Null streams and close failures are both ignored.
        try { in.close(); } catch (Exception e) { }
    }
    
    /***************************************************************
     * Closes the outputstream containing the file copied from the 
     * input stream.
     * 
     * @param out the output stream being closed
     * 
     */
    public void outputStreamClose (OutputStream out) {
        try { out.close(); } catch (Exception e) { }
    }
    
    /***************************************************************
     * Reads the next entry of the zip stream, or null at the end 
     * or on error.
     * 
     * @param in
     */
    private ZipEntry zipGetNextEntry (ZipInputStream in) {
        try {
            // Returns null at the end of the archive as well as on error, which sets zipFailed.
            return in.getNextEntry();
        }
        catch (Exception e) {
            System.out.println ("Utils: zipGetNextEntry: Exception="
            + e.getMessage());
            zipFailed = true;
        }
        return null;
    }
    
    /***************************************************************
     * Opens an output stream to the given file, or returns null 
     * on error.
     * 
     * @param file the file to write to
     *
     */
    public OutputStream outputStreamGet (File file) {
        try {
            // Creates or truncates the file; the parent directory must already exist.
            return new FileOutputStream (file);
        }
        catch (Exception e) {
            System.out.println ("Utils: outputStreamGet: Exception="
            + e.getMessage());
        }
        return null;
    }
    
    /***************************************************************
     * Gets an input stream for a location, first as a file, then 
     * as a URL. Returns null if neither can be opened.
     * 
     * @param location the file name or URL of the input stream
     *
     */
    public InputStream inputStreamGet (String location) {
        // First if as a file
        InputStream tmpStream = null;
        try {
            // The location is tried as a local path first, so a path takes priority over a URL
            // string.
            tmpStream = new FileInputStream (location);
        } catch (FileNotFoundException e) {
            tmpStream = null;
        }
        if (tmpStream != null) return tmpStream;
        // not as a file, try as a URL
        try {
            // Tried only when the file could not be found; any URL failure gives null.
            tmpStream = new URL(location).openStream();
        } catch (Exception e) {
            tmpStream = null;
        }
        return tmpStream;
    }
    
    /***************************************************************
     * Open input stream to a URL location, based on a URL 
     * instance. Returns null if can't open.
     * 
     * @param location
     *
     */
    public InputStream inputStreamGet (URL location) {
        InputStream tmpStream = null;
        try {
            // Any failure, including a null location, gives null instead of an exception.
            tmpStream = location.openStream();
        } catch (Exception e) {
            tmpStream = null;
        }
        return tmpStream;
    }
    
    /***************************************************************
     * Sleep for the specified number of milliseconds.
     * 
     * @param msec
     *
     */
    public void sleepMsec(int msec) {		
        // Interruption and negative values are swallowed, so the call may return early.
        try { Thread.sleep(msec); }
        catch (Exception e) { }
        return;
    }
}
