/*
 * Handles the reply to a host-list request for HostDataManager: each of the three outcomes first
 * calls HostDataManager.finishLoading on the owner, then reports one boolean to the owner's
 * listener if one is set. On a ResHostResult reply it appends every host and its bandwidth to the
 * parallel HostPool lists, stamps HostPool.lastUpdateTime and writes the list to ip.txt in the
 * line format HostDataLoader reads back. The listener gets true only when the reply held at least
 * one host; errors, failures, other data types and exceptions all give false.
 */
package com.brilezo.lock.host;

import com.brilezo.lock.net.RequestCallback;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.locker.api.dtd.host.ResHostData;
import com.telmerex.locker.api.dtd.host.ResHostResult;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.List;

final class HostDataCallback implements RequestCallback {
    final HostDataManager owner;

    HostDataCallback(HostDataManager manager) {
        owner = manager;
    }

    /**
     * Transport error: the exception itself is not passed on, and the listener only sees false.
     */
    @Override
    public final void onError(Exception error) {
        HostDataManager.finishLoading(owner);
        try {
            if (owner.listener != null) {
                HostDataListener listener = owner.listener;
                String str = "failed to request the ip data,an exception happen:" + error;
                listener.onResult(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onSuccess(Object data) {
        HostDataManager.finishLoading(owner);

        try {
            if (data != null && (data instanceof ResHostResult)) {
                // The timestamp is set for any ResHostResult, even one with zero hosts.
                HostPool.lastUpdateTime =  System.currentTimeMillis();
                int ipNum = 0;
                ResHostResult hostResult = (ResHostResult) data;
                List<ResHostData> hostDatas = hostResult.getHosts();
                int hostNum = (hostDatas == null ? 0 : hostDatas.size());
                //add data to pool, then save it to the ip file
                for(int i = 0 ;i<hostNum;i++){
                    // Each host and its bandwidth are appended at the same index of the two pool
                    // lists, so the lists stay paired; entries already in the pool stay.
                    ResHostData resData = hostDatas.get(i);
                    HostPool.hosts.add(resData.getHost());
                    HostPool.bandwidths.add(resData.getBandwidth());
                }
                // The file is written only when there was at least one host, so an empty reply
                // leaves the previous ip.txt as it was.
                if(hostNum>0){
                    try {
                        File ipFolder = AppUtils.ensureDirectory( "/DockLock_Full/Data/");
                        File ipFile = new File(ipFolder, "ip.txt");
                        OutputStreamWriter ipOs = new OutputStreamWriter(
                                new FileOutputStream(ipFile), "UTF-8");
                        BufferedWriter bufWriter = new BufferedWriter(ipOs);
                        bufWriter.write(" \r\n");
                        hostDatas = hostResult.getHosts();
                        ipNum = (hostDatas == null ? 0 : hostDatas.size());
                        bufWriter.write("# The ip list:"+ipNum+"\r\n");
                        bufWriter.write("# The data format like:ip=host-bandwidth\r\n");
                        for(int i = 0 ;i < ipNum;i++){
                            ResHostData resData = hostDatas.get(i);
                            // Each entry is written as ip=<host> - <bandwidth>, e.g. host h1 with
                            // bandwidth 500 gives "ip=h1 - 500"; HostDataLoader splits on the last
                            // hyphen and trims to read it back.
                            bufWriter.write("ip="+resData.getHost()+" - "+resData.getBandwidth()+"\r\n");
                        }
                        bufWriter.write("# The update time,data format like:tm=time\r\n");
                        // The tm line carries the write time in milliseconds, which HostDataLoader
                        // restores into HostPool.lastUpdateTime.
                        bufWriter.write("tm="+System.currentTimeMillis()+"\r\n");
                        bufWriter.write("# -- end -- \r\n");
                        bufWriter.close();
                        ipOs.flush();
                        ipOs.close();
                    } catch (UnsupportedEncodingException e) {
                        // Write errors are only printed; they do not change the result the
                        // listener gets below.
                        e.printStackTrace();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (owner.listener != null) {
                    // Success is judged by the host count in the reply, not by whether the file
                    // write worked.
                    if (hostNum > 0) {
                        HostDataListener listener = owner.listener;
                        String info = "json has saved ips:" + hostNum;
                        listener.onResult(true);
                    } else {
                        HostDataListener listener = owner.listener;
                        String info = "json has ip num:" + hostNum;
                        listener.onResult(false);
                    }
                }
                return;
            }
            // Reached for null data or any type other than ResHostResult.
            if (owner.listener != null) {
                owner.listener.onResult(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception in the steps above still reports false, and an exception thrown by the
            // listener here is ignored.
            try {
                if (owner.listener != null) {
                    HostDataListener listener = owner.listener;
                    String str = "try to save ip data,an exception happen:" + e;
                    listener.onResult(false);
                }
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public final void onFailure(Object errorData) {
        // Failure reply: errorData is not inspected and the listener gets false.
        HostDataManager.finishLoading(owner);
        try {
            if (owner.listener != null) {
                owner.listener.onResult(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
