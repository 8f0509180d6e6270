/*
 * Finds the local IP address used to reach a given host, plus small port, DNS and URL-coding
 * helpers. discoverIPAddress lets the OS pick a source address by connecting a UDP socket, then
 * falls back to the host's own lookup and, if that gives a loopback, wildcard or IPv6 address,
 * scans interfaces for a reachable IPv4 one. getLocalIPAddress caches the first result.
 */
package com.garvovia.shared.utilities;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Random;

public class NetworkUtilities 
{
    /**
     * Connecting a UDP socket sends no packet, so this port only lets the OS choose a route and
     * source address.
     */
    private final static int    RANDOM_PORT = 55721;
    private final static int    DEFAULT_TTL = 64;
    /**
     * Both are passed to isReachable when probing each candidate interface, so one probe can block
     * for up to this timeout.
     */
    private final static int    DEFAULT_TIMEOUT =  10000; //ms or 10 s
    private static Random       m_random = new Random();
    private static String       m_localIpAddress;
    
	/**
	 * Synchronized so only one discovery runs; the first result is reused for every later
	 * destination, while a thrown exception leaves the cache empty so the next call retries.
	 */
	public synchronized static String getLocalIPAddress(String destination) throws UnknownHostException, SocketException
    {
    	if (m_localIpAddress == null)
    	{
    		m_localIpAddress = discoverIPAddress(destination);
    	}
    	
		return m_localIpAddress;
    }
    
    public static int generateRandomPortNumber()
    {
    	// nextInt(16382) yields 0 to 16381, so ports range from 49152 to 65533.
    	return 49152 + m_random.nextInt(16382);
    }
	
    public static boolean testUDP(int port)
    {
    	boolean result = false;
    	
    	try
    	{
			// Binding throws SocketException when the port is in use; the socket is closed at
			// once, so only the moment of the check is tested.
			DatagramSocket socket = new DatagramSocket(port);
			socket.close();  
			result = true;
    	}
    	catch (SocketException e) 
    	{
    		result = false;
    	}

    	
    	return result;
    }
    
    public static boolean testServer(String server)
    {
    	boolean result = false;
    	
    	try
    	{
    		// Only name resolution is tested; no connection is made.
    		InetAddress.getByName(server);
    		result = true;
    	}
    	catch (UnknownHostException e)
    	{
    		result = false;
    	}
    	
    	return result;
    }
    
    public static String discoverIPAddress(String dest) throws UnknownHostException, SocketException {
    	InetAddress address=null;
    	InetAddress destination = InetAddress.getByName(dest);
    	DatagramSocket sock = new DatagramSocket();
    	  try {
	          sock.connect(destination,RANDOM_PORT);
	          address = sock.getLocalAddress();
	          sock.disconnect(); 
	          // If the address returned is plugged into nothing, it will have an address
	      	  // of 0.0.0.0, which obviously won't work for us.  Look up the address for
	            // the localhost using an alternate technique.
	          if (address.isAnyLocalAddress()) 
	          {
	          	// Fallback when the routed local address is the wildcard 0.0.0.0.
	          	address = InetAddress.getLocalHost();
	          	
	          	// If this address turns up as either the loopback address or any local address,
	            // then try to find a better address, otherwise accept the one provided
	          	
	          	if (address.isLoopbackAddress() || address.isAnyLocalAddress() || address instanceof Inet6Address) 
	          	{
	          		Enumeration <NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
	          		boolean found = false;
	          		
	          		while (interfaces.hasMoreElements() && !found) 
	          		{
	          			NetworkInterface netIf = interfaces.nextElement();
	          			Enumeration<InetAddress> addresses = netIf.getInetAddresses(); // list all ip addresses of this interface
	          			
	          			String displayName = netIf.getDisplayName();
	          			
	          			//log format
	          			String interfaceDescToLog = "Interface " + displayName + "\r\n";
	          			interfaceDescToLog += "Display name: " + displayName + "\r\n";
	          			
	          			// An interface qualifies when it has addresses, its display name matches
	          			// no ExcludedInterfaceNames entry, and the destination answers through it.
	          			if (addresses.hasMoreElements() && !skipInterface(displayName) && testReachability(destination, netIf)) 
	          			{
	          				interfaceDescToLog += "Addresses of this interface are: " + "\r\n";
	          				
	          				while (addresses.hasMoreElements()) 
	          				{
		          				InetAddress netAddress = addresses.nextElement();
		          				interfaceDescToLog += netAddress.getHostAddress() + "\r\n"; 
		          				
		          				// The first non-loopback IPv4 address of the first qualifying
		          				// interface wins.
		          				if (!netAddress.isLoopbackAddress() && !(netAddress instanceof Inet6Address)) 
		          				{
									address = netAddress;
									found = true;
									break;
		          				}
	          				}
	          			}
	          		}
	          	}
	         }
    	  }
    	  finally
    	  {
    		  sock.close();
    	  }
          // If no interface qualifies, the getLocalHost address is returned even when it is
          // loopback or IPv6.
          return address.getHostAddress();
        }
    
   private static boolean testReachability(InetAddress destination, NetworkInterface iface)
   {
	   boolean result;
	   
	   try
	   {
		   result = destination.isReachable(iface, DEFAULT_TTL, DEFAULT_TIMEOUT);
	   }
	   catch (IOException e)
	   {
		   result = false;
	   }

	   return result;
   }
   
   private static boolean skipInterface(String name)
   {
	   // Lowercasing makes the match case-insensitive, e.g. "VMware Network Adapter VMnet8"
	   // contains "vmware network adapter".
	   name = name.toLowerCase();
	   
	   for(ExcludedInterfaceNames iFace: ExcludedInterfaceNames.values())
	   {
		   if (name.contains(iFace.lowerCaseName()))
		   {
			   return true;
		   }
	   }
	   
       return false;
   }
   
    /**
     * Any exception, such as an unsupported encoding name, returns the input unchanged; URLDecode
     * does the same.
     */
    public static String URLEncode(String input, String encoding)
    {
    	String encoded;
    	
    	try
    	{
    		encoded = URLEncoder.encode(input, encoding);
    	}
    	catch (Exception e)
    	{
    		encoded = input;
    	}
    	
    	return encoded;
    }
    
    public static String URLDecode(String input, String encoding)
    {
    	String decoded;
    	
    	try
    	{
    		decoded = URLDecoder.decode(input, encoding);
    	}
    	catch (Exception e)
    	{
    		decoded = input;
    	}
    	
    	return decoded;
    }
}
