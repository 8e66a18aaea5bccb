/*
 * Static helpers for files on disk: delete, copy, archive, replace text in place and splice one
 * file's lines into another. archiveFile chains copyFile and deleteFile, so the copy must succeed
 * before the source is removed. Failures are thrown as exceptions, not returned as a status. The
 * text helpers read a whole file into memory, rebuild it with "\n" line ends and write it back.
 */
package de.velbetor.jutils.general;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonFile 
{
	/**
	 * Throws IllegalArgumentException when the path is missing, read-only or a directory, or when
	 * File.delete reports failure.
	 */
	public static final void deleteFile(String fileName)
	{
		File f = new File(fileName);
	    if (! f.exists())
	      throw new IllegalArgumentException(
	          "Delete: no such file or directory: " + fileName);
	
	    if (! f.canWrite())
	      throw new IllegalArgumentException("Delete: write protected: "
	          + fileName);
	
	    if ( !f.isFile())
	    	throw new IllegalArgumentException("Delete: Not a file !"
	          + fileName);
	    
	    boolean success = f.delete();
	
	    if (!success)
	    	throw new IllegalArgumentException("Delete: deletion failed");
	    
	}
	
	public static final void archiveFile(String fileName) throws IOException
	{
		File fromFile = new File(fileName);
		// The copy goes into an Archive folder beside the file, with the current time in the
		// pattern yyyy-MM-dd_HH_mm_ss_SSSSS appended straight after the full name. That folder
		// must already exist, because copyFile throws when the destination directory is missing.
		String arcfileName = fromFile.getParent() + "/Archive/" + fromFile.getName() +
			(new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss_SSSSS", Locale.GERMAN)).format(new Date());
		
		// Copy before delete: if the copy throws, the source stays in place.
		copyFile(fileName,arcfileName);
		deleteFile(fileName);
	}
	
    private static final int BUFFER_SIZE = 4096;

    /**
     * Copies in 4096-byte chunks after checking that the source is a readable file and that the
     * destination, or its parent folder when it does not exist yet, is writable; an existing
     * destination is overwritten.
     */
    public static final void copyFile(String _inf, String _outf) throws IOException {
    
    	File fromFile = new File(_inf);
    	File toFile = new File(_outf);
    
        if(!fromFile.exists())
            throw new IOException("FileCopy: " + "no such source file: "
                    + _inf);
        if(!fromFile.isFile())
            throw new IOException("FileCopy: " + "can't copy directory: "
                    + _inf);
        if(!fromFile.canRead())
            throw new IOException("FileCopy: " + "source file is unreadable: "
                    + _inf);
    
        // A directory as target means copying into it under the source's own name.
        if(toFile.isDirectory())
            toFile = new File(toFile, fromFile.getName());
    
        if(toFile.exists()) {
        	if(!toFile.canWrite())
        		throw new IOException("FileCopy: "
        			+ "destination file is unwriteable: " + _outf);
        } else {
            String parent = toFile.getParent();
            // A bare file name has no parent, so the working directory is checked instead.
            if(parent == null)
                parent = System.getProperty("user.dir");
            File dir = new File(parent);
            if(!dir.exists())
                throw new IOException("FileCopy: "
                        + "destination directory doesn't exist: "
                        + parent);
            if(!dir.isDirectory()) {
                throw new IOException("FileCopy: "
                        + "destination is not a directory: "
                        + parent);
            }
            if(!dir.canWrite()) {
                throw new IOException("FileCopy: "
                        + "destination directory is unwriteable: "
                        + parent);
            }
        }
    
        FileInputStream from = null;
        FileOutputStream to = null;
        try {
            from = new FileInputStream(fromFile);
            to = new FileOutputStream(toFile);
            byte[] buffer = new byte[BUFFER_SIZE];
            int bytesRead;
    
            while((bytesRead = from.read(buffer)) != -1)
                to.write(buffer, 0, bytesRead);
        } finally {
            if(from != null)
                try {
                    from.close();
                } catch(IOException e) {
                    ;
                }
            if(to != null)
                try {
                    to.close();
                } catch(IOException e) {
                    ;
                }
        }
    } 	
    
    /**
     * Replaces every literal occurrence of string1 with string2 in each line (String.replace, no
     * regular expressions), so a match that spans a line break is never found.
     */
    public static final void transformFile(String _inf, String string1, String string2) throws IOException {
        
    	File fromFile = new File(_inf);
    
        if(!fromFile.exists())
            throw new IOException("FileCopy: " + "no such source file: " + _inf);
        if(!fromFile.isFile())
            throw new IOException("FileCopy: " + "can't transform directory: " + _inf);
        if(!fromFile.canRead())
            throw new IOException("FileCopy: " + "source file is unreadable: " + _inf);
    
        BufferedReader reader = new BufferedReader(new FileReader(fromFile));
        StringBuffer content = new StringBuffer();
        String line;
        boolean go = true;
        
        while(go)
        {
        	line = reader.readLine();
        	if(line == null)
        		go = false;
        	else
        	{
        		line = line.replace(string1.subSequence(0,string1.length()), string2.subSequence(0, string2.length())); 
        		content.append(line).append("\n");
        	}
        }
        
        // The reader is closed before FileWriter opens the same file and truncates it; by then all
        // content is held in memory.
        reader.close();
        BufferedWriter writer = new BufferedWriter(new FileWriter(fromFile));
        writer.write(content.toString());
        writer.close();
    } 	
    
    
    /**
     * Copies every line of tempfile and, right after the first line containing position, the whole
     * of insfile; later matches get no insertion, and with no match the text passes unchanged.
     */
    public static final void mergeFile(String tempfile, String insfile, String position) throws IOException {
        
    	File tempFile = new File(tempfile);
    	File insFile = new File(insfile);
        BufferedReader readertemp = new BufferedReader(new FileReader(tempFile));
        BufferedReader readerins= new BufferedReader(new FileReader(insFile));
        StringBuffer insertStr = new StringBuffer();

        String line;
        while(true)
        {
        	line = readerins.readLine();
        	if(line == null)
        		break;
        	insertStr.append(line).append("\n");
        }
        
        readerins.close();
        
        StringBuffer tempStr = new StringBuffer();
        boolean inserted = false;
        
        while(true)
        {
        	line = readertemp.readLine();

        	if(line == null)
        		break;
        	else
        	{
        		tempStr.append(line).append("\n");
        		if(!inserted && line.indexOf(position) > -1)
        		{
        			tempStr.append(insertStr);
        			inserted = true;
        		}
        	}
        }
        
        readertemp.close();
        // The merged text replaces the contents of insfile; tempfile is only read.
        BufferedWriter writer = new BufferedWriter(new FileWriter(insFile));
        writer.write(tempStr.toString());
        writer.close();
    } 	
    
}
