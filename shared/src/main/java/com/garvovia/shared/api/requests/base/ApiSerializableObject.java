/*
 * Holds a request's eight string parameters and the raw response bytes that ApiClient stores after
 * reading. A subclass calls one initialize overload in its constructor. Shorter overloads pad the
 * missing trailing arguments with empty strings, so every field is set before serialize runs.
 * serialize encodes each field with Base64Coder.encode, joins them with semicolons, and puts two
 * little-endian integers in front of the result.
 */
package com.garvovia.shared.api.requests.base;

import com.garvovia.shared.utilities.Base64Coder;

import java.nio.ByteBuffer;

public abstract class ApiSerializableObject {
	
	protected String m_param0; //Pipe ID
	protected String m_param1; //APIObjectID or APIObject
	protected String m_param2; //Method
	protected String m_param3; //LongArg1
	protected String m_param4; //LongArg2
	protected String m_param5; //LongArg3
	protected String m_param6; //LongArg4
	protected String m_param7; //LongArg5
	private byte[] m_response; //Raw response bytes
	
	//Raw data read from socket
	public byte[] getResponse() {
		return m_response;
	}
	
	//Setting Raw data, this is performed after reading from the socket
	public void setResponse(byte[] response) {
		m_response = response;
	}

	//APIObject setter
	public void setApiObject(String apiObject) {
		// ApiClient calls this to replace the object field with its current session id.
		m_param1 = apiObject;
	}
	
	public void initialize(String pipeId, String apiObject)
	{
		initialize(pipeId, apiObject, "");
	}
	
	public void initialize(String pipeId, String apiObject, String method)
	{
		initialize(pipeId, apiObject, method, "");
	}
	
	public void initialize(String pipeId, String apiObject, String method, String longArg1)
	{
		initialize(pipeId, apiObject, method, longArg1, "");
	}
	
	public void initialize(String pipeId, String apiObject, String method, String longArg1, String longArg2)
	{
		initialize(pipeId, apiObject, method, longArg1, longArg2, "");
	}
	
	public void initialize(String pipeId, String apiObject, String method, String longArg1, String longArg2, String longArg3)
	{
		initialize(pipeId, apiObject, method, longArg1, longArg2, longArg3, "");
	}

	public void initialize(String pipeId, String apiObject, String method, String longArg1, String longArg2, String longArg3, String longArg4)
	{
		initialize(pipeId, apiObject, method, longArg1, longArg2, longArg3, longArg4, "");
	}
	
	/**
	 * Only this overload assigns the fields; for example initialize("APICall", "0", "") ends here
	 * with all five argument fields empty.
	 */
	public void initialize(String pipeId, String apiObject, String method, String longArg1, String longArg2, String longArg3, String longArg4, String longArg5)
	{
		m_param0 = pipeId;
		m_param1 = apiObject;
		m_param2 = method;
		m_param3 = longArg1;
		m_param4 = longArg2;
		m_param5 = longArg3;
		m_param6 = longArg4;
		m_param7 = longArg5;
	}

	/**
	 * The frame holds the fixed value 4111 in bytes 0-3, a size in bytes 4-7, and the command text
	 * after that, with the text converted using the platform default charset. For example, a
	 * 20-byte command gives a 28-byte array whose size field holds 24.
	 */
	public byte[] serialize() {
		String command	= String.format("%s;%s;%s;%s;%s;%s;%s;%s",
				Base64Coder.encode(m_param0), 
				Base64Coder.encode(m_param1), 
				Base64Coder.encode(m_param2),
				Base64Coder.encode(m_param3),
				Base64Coder.encode(m_param4), 
				Base64Coder.encode(m_param5), 
				Base64Coder.encode(m_param6),
				Base64Coder.encode(m_param7));

		//Prepare commandData
		byte[] commandData	= command.getBytes();

		//Prepare output array
		byte[] serializedData = new byte[8 + commandData.length]; //8 = 2 param ints

		//Copy commandData to outputArray
		System.arraycopy(commandData, 0, serializedData, 8, commandData.length);

		// Copy Pipe to the array on the front as integer
		byte[] pipeId = endianize(intToBytes(4111));
		System.arraycopy(pipeId, 0, serializedData, 0, pipeId.length);

		// Adding 4 makes the size count every byte after the first four, the size bytes themselves
		// included.
		byte[] dataSize	= endianize(intToBytes(commandData.length + 4));
		System.arraycopy(dataSize, 0, serializedData, 4, dataSize.length);

		return serializedData;

	}
	
	/**
	 * Returns a reversed copy. Applied to ByteBuffer's big-endian output it gives little-endian
	 * bytes; for example 24 becomes 18 00 00 00 in hex.
	 */
	public static byte[] endianize(byte[] data) {
		int length = data.length;
		byte[] result = new byte[length];

		// Reverse byte order
		for (int i = 0; i < length; i++) {
			result[i] = data[length - i - 1];
		}
		return result;
	}
	
	/**
	 * Produces big-endian bytes, which is ByteBuffer's default order.
	 */
	private byte[] intToBytes(int i) {
		ByteBuffer byteBuffer = ByteBuffer.allocate(4);
		byteBuffer.putInt(i);
		return byteBuffer.array();
	}

}
