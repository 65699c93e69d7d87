/*
 * Probes a device's SSH port with a plain TCP connect and stores the result in the device's public
 * sshReachable flag. run checks the guards and writes the flag. isPortReachable resolves the
 * address, connects with a 500 ms timeout and closes the socket. It logs each I/O failure and
 * turns it into false.
 */
package com.tools.netgel.netx;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Checks whether the SSH port of a device is reachable.
 */
class ReachabilityRunnable implements Runnable{

    /**
     * May be null; run then does nothing.
     */
    private NetworkDevice device;

    final MainActivity activity;

    public ReachabilityRunnable(MainActivity activity, NetworkDevice device){

        this.activity = activity;
        this.device = device;

    }

    /**
     * Returns true only when the connect completes within the timeout; a failed lookup, a refused
     * connection and a timeout each give false.
     */
    private Boolean isPortReachable(String address, int port){

        Boolean result = false;
        Socket s1 = null;
        try{
            InetAddress host = InetAddress.getByName(address);
            s1 = new Socket();
            InetSocketAddress endpoint =
                    new InetSocketAddress(host,
                            port
                    );
            // Blocks for at most 500 ms; when the time runs out, connect throws
            // SocketTimeoutException.
            s1.connect(endpoint, 500);
            result = s1.isConnected();
            if(result){
                s1.close();
            }else{
                s1.close();
            }
        }catch(SocketException | UnsupportedEncodingException exception) {
            Logger.log("SSHRunnable.portIsReachable: SocketException | UnsupportedEncodingException", exception.getMessage());
            result = false;
        }catch (UnknownHostException exception) {
            Logger.log("SSHRunnable.portIsReachable: UnknownHostException", exception.getMessage());
            result = false;
        }catch(SocketTimeoutException exception) {
            Logger.log("SSHRunnable.portIsReachable: SocketTimeoutException", exception.getMessage());
            result = false;
        } catch(IOException exception) {
            Logger.log("SSHRunnable.portIsReachable: IOException", exception.getMessage());
            result = false;
        }
        return result;
    }

    @Override
    public void run(){

        // Skipped while the drawer is enabled. Only the first address is probed, on the device's
        // SSH port. If probing throws, sshReachable keeps its previous value.
        if(!MainActivity.drawerEnabled && device != null){
            try {
                // get(0) runs before any probe, so an empty IP list throws here and is logged by
                // the outer catch.
                device.sshReachable = isPortReachable(device.getIpAddresses().get(0),
                        device.getSshPort());
            }catch (Exception exception){
                Logger.log("SSHRunnable.run", exception.getMessage());
                exception.printStackTrace();
            }
        }
    }
}
