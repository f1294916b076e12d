/*
 * Receives client log messages through a mapped request and appends them to a file. execute reads
 * the path from the PropertyLocator singleton, falling back to an empty string. It takes every
 * message parameter of the current request through HttpUtils, prints each decoded value to
 * standard output, and appends the values to that file. Read errors become a RuntimeException,
 * while write errors are only printed. The two private helpers build a date-based file name and a
 * per-user directory.
 */
package com.ibm.rdf.logger;

import com.ibm.rdf.common.mapping.IMappingAction;
import com.ibm.rdf.common.utils.HttpUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import javax.servlet.ServletConfig;

public class Logger implements IMappingAction{

	@Override
	public String execute(Map parameters, ServletConfig servletConfig) {
		System.out.println("Receive Log messages from client!");
		String logfilePath = "";
		StringBuffer logmessage = new StringBuffer();
        
        BufferedWriter bw = null;
        PropertyLocator config = PropertyLocator.getInstance();
        if (config != null)
        {
            logfilePath = config.getProperty("logfile.path","");
        }
        try{
        	String[] messages = HttpUtils.HTTP_REQUEST.get().getParameterValues("message");
        	for(int i = 0; i < messages.length; i++){
        		System.out.println(URLDecoder.decode(messages[i]));
        		// The first value is printed but not written. For values a, b, c the file gains
        		// "b\nc\n".
        		if(i != 0){
        			logmessage.append(URLDecoder.decode(messages[i], "UTF-8")).append("\n");
        		}
        	}            
        } catch (Exception e) {
            throw new RuntimeException("Exception occurred during reading of the InputStream from request Object into Byte Array");
        }
        try{
        	// The true flag opens in append mode, so earlier log content is kept.
        	bw = new BufferedWriter(new FileWriter(logfilePath,true));
        	bw.write(logmessage.toString());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bw != null)
                {
                    bw.flush();
                    bw.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }		
		return null;
	}
	
	private String getFileName(long time)
    {
        String name;
        Calendar calendar = Calendar.getInstance();
        Date date = new Date(time);
        calendar.setTime(date);
        // Calendar.MONTH counts from zero, hence +1. Parts are not zero-padded, so the fifth day
        // of the third month gives year-3-5.log.
        name = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH)+1) + "-" + calendar.get(Calendar.DATE) + ".log";
        return name;
    }

    private String getUserDirectory(String userId, String configuredDir)
    {
        File temp = new File(configuredDir+File.separator+userId);
        // The mkdir result is ignored, so the path is returned either way.
        temp.mkdir();
        return configuredDir + File.separator + userId;
    }
}
