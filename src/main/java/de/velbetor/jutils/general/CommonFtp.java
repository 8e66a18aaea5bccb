/*
 * Uploads or downloads one file over FTP with Apache Commons Net. The static transferFile
 * overloads take the server and credentials directly or from an XML settings file, build a
 * CommonFtp, run one transfer, turn failures into a false return and call cleanup afterwards. The
 * instance methods call init, which opens a fresh FTPClient, logs in and sets file type and
 * passive or active mode from the fields, then stream between the local file and the remote path.
 * Errors surface as TodayException.
 */
package de.velbetor.jutils.general;

import de.velbetor.jutils.xml.XMLHelper;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

import org.apache.commons.net.ProtocolCommandEvent;
import org.apache.commons.net.ProtocolCommandListener;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPConnectionClosedException;
import org.apache.commons.net.ftp.FTPReply;
import org.w3c.dom.Document;

public class CommonFtp
{	
	/**
	 * Defaults give ASCII type and passive mode; setModes must be called before a transfer,
	 * because init reads these fields at that point.
	 */
	boolean binaryTransfer = false;
	
	boolean active = false;
	
	String server;
	String username;
	String password;
	
	FTPClient ftp;
	
	/**
	 * Echoes each command and reply to the writer, flushing every time, so the FTP dialogue
	 * appears on standard output.
	 */
	private class PrintCommandListener implements ProtocolCommandListener 
	{

		private PrintWriter __writer;

		public PrintCommandListener(PrintWriter writer) {
			__writer = writer;
		}

		public void protocolCommandSent(ProtocolCommandEvent event) {
			String message = event.getMessage();
			// never log the password
			if("PASS".equalsIgnoreCase(event.getCommand()))
				message = "PASS ****\r\n";
			__writer.print("FTP-PROTOKOLL SENT: " + message);
			__writer.flush();
		}

		public void protocolReplyReceived(ProtocolCommandEvent event) 
		{
			__writer.print("FTP-PROTOKOLL RECEIVE: " + event.getMessage());
			__writer.flush();
		}
	}

	public CommonFtp(String server, String user, String pwd)
	{
		this.server = server;
		this.username = user;
		this.password = pwd;
	}

	public static final boolean putFile(String server, String username, String password, String remote, String local)
	{
		return transferFile(server,username,password,remote,local,false);
	}
	
	public static final boolean getFile(String server, String username, String password, String remote, String local)
	{
		return transferFile(server,username,password,remote,local,true);
	}

	public static final boolean putFile(String INIFILE, String remote, String local)
	{
		return transferFile(INIFILE, remote, local, false);
	}

	public static final boolean getFile(String INIFILE, String remote, String local)
	{
		return transferFile(INIFILE, remote, local, true);
	}
	
	/**
	 * The settings file must hold Server, Username and Password elements whose first child carries
	 * the text value; a file that cannot be parsed yields false.
	 */
	public static final boolean transferFile(String INIFILE, String remote, String local, boolean get)
	{
		Document doc = null;
		try
		{
			doc =  XMLHelper.fromFile(INIFILE);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
		
		String server = XMLHelper.getFirstNodeByName(doc.getDocumentElement(),"Server").getFirstChild().getNodeValue();
		String username = XMLHelper.getFirstNodeByName(doc.getDocumentElement(),"Username").getFirstChild().getNodeValue();
		String password = XMLHelper.getFirstNodeByName(doc.getDocumentElement(),"Password").getFirstChild().getNodeValue();
		return transferFile(server,username,password,remote,local,get);
	}

	/**
	 * Returns false on any TodayException; cleanup runs on both the success and the failure path.
	 */
	public static final boolean transferFile(String server, String username, String password, String remote, String local, boolean get)
	{
		CommonFtp myFtp = new CommonFtp(server,username,password);
		boolean rc = true;
		try
		{
			if(get)
				myFtp.getFile(remote,local);
			else
				myFtp.putFile(remote,local);
		}
		catch (TodayException e)
		{
			e.printStackTrace();
			System.out.println("TE: " + e.getMessage());
			rc = false;
		}
		finally
		{
			myFtp.cleanup();
		}
		return rc;
	}	
	
	public void getFile(String remote, String local) throws TodayException
	{
		boolean rc = true;
		try
		{
			init();
			// try-with-resources closes the local file even when the retrieval throws.
			try (OutputStream output = new FileOutputStream(local))
			{
				rc = ftp.retrieveFile(remote, output);
			}
		}
		catch(FileNotFoundException e)
		{
			throw new TodayException("File Not Found",e);
		}
		catch(IOException e)
		{
			throw new TodayException("IO Fehler",e);
		}
		// A false result from retrieveFile becomes a TodayException once the local stream is
		// closed.
		if(!rc)
			throw new TodayException("FTP-File konnte nicht gelesen werden");
	}
	
	public void putFile(String remote, String local) throws TodayException
	{
		boolean rc = true;
		try
		{
			init();
			try (InputStream input = new FileInputStream(local))
			{
				rc = ftp.storeFile(remote, input);
			}
		}
		catch(FileNotFoundException e)
		{
			throw new TodayException("File Not Found",e);
		}
		catch(IOException e)
		{
			throw new TodayException("IO Fehler",e);
		}
		finally
		{
			// Disconnects after every upload, whether it worked or not.
			cleanup();
		}
		if(!rc)
			throw new TodayException("FTP-File konnte nicht geschrieben werden");
	}
	
	
	private void init() throws TodayException
	{
		ftp = new FTPClient();
		ftp.addProtocolCommandListener(new PrintCommandListener(new PrintWriter(System.out)));
		if(ftp.isConnected())
			return;

		try
		{
			ftp.connect(server);
		  int reply = ftp.getReplyCode();
		  // A connect that succeeds at socket level can still be refused; a non-positive greeting
		  // disconnects and throws.
		  if(!FTPReply.isPositiveCompletion(reply)) 
		  {
		    ftp.disconnect();
		    throw new TodayException("FTP server refused connection.");
		  }
		  // A failed login sends logout before throwing.
		  if(!ftp.login(username,password))
		  {
		  	ftp.logout();
				throw new TodayException("FTP server login not successfull");
		  }
		  if(binaryTransfer)
		  {
		  	ftp.setFileType(FTP.BINARY_FILE_TYPE);
		  }
		  else
		  {
		  	ftp.setFileType(FTP.ASCII_FILE_TYPE);
		  }
		  if(!active)
		  {
		  	ftp.enterLocalPassiveMode();
		  }
		  else
		  {
		  	ftp.enterLocalActiveMode();
		  }
		}
		catch(FTPConnectionClosedException e)
		{
			e.printStackTrace();
			throw new TodayException(e);
		}
		catch(IOException e)
		{
			e.printStackTrace();
			throw new TodayException(e);
		}
	}
	
	public void setModes(boolean binary, boolean active)
	{
		this.active = active;
		this.binaryTransfer = binary;
	}
	
	public void cleanup()
	{
		// Needs init to have run, since ftp is set there; the isConnected check lets it run twice,
		// as putFile followed by transferFile does.
		if(this.ftp.isConnected())
		{
			System.out.println("Disconnet FTP now");
			try 
			{
				ftp.disconnect(); 
			}catch(IOException f) {System.out.println("IOException bei Disconnet FTP");} 
		}	
	}
}
