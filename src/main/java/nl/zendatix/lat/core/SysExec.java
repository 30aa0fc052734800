package nl.zendatix.lat.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import nl.zendatix.latimpl.core.LatServiceImpl;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class SysExec extends LatServiceImpl {
	
	private static final Log LOG = LogFactory.getLog(SysExec.class);
	
	
	@SuppressWarnings("unused")
	private SysExec() {
		// hide default constructor
	}
	

	/**
	 * executes a command against and operating system specific interpreter
	 * 
	 * @param cmd the system command to execute
	 * @return the standard output of the command
	 * @throws ExecutionException if any problem occurs while calling the command
	 */
	public static String execCmd(String cmd) throws ExecutionException {
			
		LOG.info("executing system command " + cmd);
			
		try {
			
			Process proc = Runtime.getRuntime().exec(cmd);
	
			BufferedReader procIn = null;
			BufferedReader procError = null;
			
			try {
				procIn = new BufferedReader(new InputStreamReader(
						proc.getInputStream(), "UTF-8"));
				procError = new BufferedReader(new InputStreamReader(
						proc.getErrorStream(), "UTF-8"));

			} catch (UnsupportedEncodingException uee) {
				
				throw new ExecutionException("UTF-8 pipelines not supported" +
						" on this system!?", uee);
			}
			

			try {
				StringBuilder reply = new StringBuilder();
				StringBuilder error = new StringBuilder("sysCmd error :: ");

				// the error stream is read beside the standard output, so that a full error pipe
				// cannot block the command while standard output is read
				final BufferedReader errIn = procError;
				FutureTask<Void> errorReader = new FutureTask<Void>(() -> {
					String errLine;
					while ((errLine = errIn.readLine()) != null) {

						error.append(errLine).append("\n");

						LOG.error("sysCmd error :: " + errLine);
					}
					return null;
				});
				new Thread(errorReader).start();

				String line;

				while ((line = procIn.readLine()) != null) {

					reply.append(line).append("\n");

					LOG.info("sysCmd reply :: " + line);
				}

				errorReader.get();

				proc.waitFor();

				int exitCode = proc.exitValue();

				String msg = "exit code of system command was " + exitCode;

				if (exitCode != 0) {

					throw new ExecutionException(msg, null);
				}

				LOG.debug(msg);

				return reply.toString();
			} finally {
				// closes the process pipes, also when the command fails
				procIn.close();
				procError.close();
			}
	
		} catch (IOException ioE) {
			
			throw new ExecutionException("failed to execute system command "
					+ cmd, ioE);
		} catch (InterruptedException iE) {
			
			throw new ExecutionException("failed to execute system command "
					+ cmd, iE);
		}
	}
	
	
	
	
	/**
	 * detects whether the operating system name denotes a Linux or Unix host.
	 * 
	 * @return true Unix-like, false otherwise
	 */
	public static boolean isUnix() {

		String osName = System.getProperty("os.name").toLowerCase();
		if (osName.indexOf("linux") >= 0 || osName.indexOf("unix") >= 0) {
			return true;
		} else {
			return false;
		}
	}
}
