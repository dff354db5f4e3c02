/*
 * Restores HostPool from the ip.txt file that HostDataCallback writes: when the file exists, both
 * pool lists are emptied and refilled from its ip= lines, and a tm= line sets
 * HostPool.lastUpdateTime. Any exception is printed and stops reading, leaving whatever was loaded
 * up to that point.
 */
package com.brilezo.lock.host;

import android.text.TextUtils;

import com.brilezo.lock.util.NumberParser;
import com.telmerex.flocker.common.AppUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public final class HostDataLoader {

    public static void loadIpFile(){
        try{
            File ipFolder = AppUtils.ensureDirectory( "/DockLock_Full/Data/");
            File ipFile = new File(ipFolder, "ip.txt");
            // With no file, the pools are left as they were.
            if(ipFile.exists()){
                InputStreamReader ipIsr;
                ipIsr = new InputStreamReader(new FileInputStream(ipFile), "UTF-8");
                BufferedReader ipReader = new BufferedReader(ipIsr);
                HostPool.hosts.clear();
                HostPool.bandwidths.clear();
                String line;
                while((line=ipReader.readLine())!=null){
                    line = line.trim();
                    // Lines are trimmed first, so blank lines and # comments, including indented
                    // ones, are skipped.
                    if(!TextUtils.isEmpty(line)&&!line.startsWith("#")){
                        if(line.startsWith("ip=")){
                            line=line.substring(3);
                            // The split is on the last hyphen only, so a host containing hyphens
                            // stays whole: "my-host - 20" gives "my-host " and " 20".
                            String[] strs = line.split("-(?=[^-]*$)");
                            if(strs.length==2){
                                int bandwidth = NumberParser.parseInt(strs[1].trim());
                                // Entries with a bandwidth of zero or less are dropped; host and
                                // bandwidth are only ever added together, keeping both lists the
                                // same length.
                                if(bandwidth>0){
                                    String host = strs[0].trim();
                                    HostPool.hosts.add(host);
                                    HostPool.bandwidths.add(bandwidth);
                                }
                            }
                        } else if(line.startsWith("tm=")){
                            line=line.substring(3);
                            // A tm value that is not a number throws, which ends the loop through
                            // the outer catch.
                            HostPool.lastUpdateTime = Long.parseLong(line.trim());
                        }
                    }
                }
                ipReader.close();
                ipIsr.close();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
