package com.garvovia.shared.api;

import com.garvovia.shared.api.requests.base.ApiSerializableObject;
import com.garvovia.shared.api.requests.base.ApiSessionObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;

public class ApiClient {

	// Connection states for client
	private enum ConnectionState {disconnected, connected}
	/**
	 * Starts disconnected, so the first processRequest connects and opens a session before
	 * sending.
	 */
	private ConnectionState m_connectionState	= ConnectionState.disconnected;
	
	// Result list for calls
	private enum RequestExecutionResult {created, responseExpected, completed, responseError, networkError}

	private Socket m_socket;
	/**
	 * Object id from the last successful session, or "" until one exists; every non-session
	 * request is stamped with it.
	 */
	private String m_apiObjectId	= "";
	private ApiSessionObject m_initRequest;
	private int m_port;
	
	// Whether a session has to be initialized after connecting
	private boolean getInitSession() {
		return m_initRequest != null;
	}
	
	// Client constructor
	public ApiClient(int port, ApiSessionObject initRequest) {
		m_port	= port;
		m_initRequest	= initRequest;	
	}
	
	// Cleaning up
	public void cleanUp() {
		disconnect();
	}
	
	// Basic connect, closing the socket of an earlier connection first
	private boolean connect() {
		boolean connected = true;
		
		disconnect();
		try {
			// A failed connect leaves m_socket null, since disconnect ran first, and the method
			// returns false.
			m_socket = new Socket("127.0.0.1", m_port);
		}
		catch(Exception e) {
			connected = false;
		}
		return connected;
	}
	
	// Basic disconnect
	private boolean disconnect() {
		boolean disconnected = true;
		// If close throws, m_socket keeps the old socket and false is returned.
		if (m_socket != null) {
			try {
				m_socket.close();
				m_socket = null;
			} catch (IOException e) {
				disconnected	= false;
			}
		}
		return disconnected;
	}
	
	/**
	 * A small state machine that makes at most two passes, send and then read. A failed send or
	 * read gives networkError, and a response that was read is stored on the request and gives
	 * completed.
	 */
	private RequestExecutionResult executeRequest(ApiSerializableObject request) {
		RequestExecutionResult result	= RequestExecutionResult.created;
		boolean terminate	= false;
		
		while (!terminate) {
			switch (result) {
			case created:
				if (sendRequestData(request.serialize())) {
					result	= RequestExecutionResult.responseExpected;
				} else {
					result	= RequestExecutionResult.networkError;
					terminate	= true;
				}
				break;
			case responseExpected:
				byte[] response;
				if ((response = readData()) != null) {
					request.setResponse(response);
					result	= RequestExecutionResult.completed;
				} else {
					result	= RequestExecutionResult.networkError;
				}
				terminate	= true;
				break;
			case responseError:
			case networkError:
			case completed:
				terminate	= true;
				break;
			}
		}
		return result;
	}

	private boolean sendRequestData(byte[] data) {
		boolean sent = true;
		try {
			OutputStream stream = m_socket.getOutputStream();
			stream.write(data);
		}
		catch(Exception e) {
			sent = false;
		}
		return sent;
	}	
	
	private byte[] readData() {
		byte[] dataSize = new byte[4];
		byte[] responseData	= null;
		
		try {
			InputStream stream = m_socket.getInputStream();
			
			//Read first 4 bytes into int
			if (stream.read(dataSize) == 4) {
				dataSize	= ApiSerializableObject.endianize(dataSize);
				int expectedSize = ByteBuffer.wrap(dataSize).getInt();

				responseData	= new byte[expectedSize]; 
				byte[] readBuffer	= new byte[1024];
				int position	 = 0;
				int read	= 0;
				
				// Copies chunks of up to 1024 bytes until the count of bytes copied reaches
				// expectedSize.
				while (position < expectedSize) {
					read	= stream.read(readBuffer);
					System.arraycopy(readBuffer, 0, responseData, position, read);
					position	+= read;	
				}
			}
		}
		catch(Exception e) {
			// Any I/O failure yields null, which executeRequest turns into networkError.
			responseData	= null;
		}
		return responseData;
	}

	/**
	 * With no session object this returns true and keeps the current id. Otherwise it succeeds
	 * only when the call completes and the response gives a non-empty id, which replaces
	 * m_apiObjectId.
	 */
	private boolean initSession() {
		boolean initialized	= true;
		
		if (getInitSession()) {
			RequestExecutionResult result	= executeRequest(m_initRequest);
			if (result == RequestExecutionResult.completed) {
				m_apiObjectId	= m_initRequest.getApiObjectId();
				initialized	= !m_apiObjectId.isEmpty();
			} else {
				initialized	= false;
			}
		}
		return initialized;
	}
	
	/**
	 * Returns true only when the request completes. Trace: disconnected, then connect and session,
	 * then send; on networkError with processAttempts at 0 it reconnects, opens a fresh session
	 * and resends; a second networkError returns false.
	 */
	public boolean processRequest(ApiSerializableObject request) {
		boolean processed	= true;
		boolean terminate = false;
		
		int processAttempts	= 0;
		
		// Session requests keep their own object field; others get the current id, which is ""
		// before the first session.
		if (!(request instanceof ApiSessionObject)) {
			request.setApiObject(m_apiObjectId);		
		}
		
		while (!terminate) {
			switch (m_connectionState) {
			case connected:
				RequestExecutionResult result	= executeRequest(request);
				// Network error, old socket, retry creating new socket
				if (result == RequestExecutionResult.networkError && processAttempts++ < 1) {
					m_connectionState	= ConnectionState.disconnected;
				} else {
					processed	= result == RequestExecutionResult.completed;
					terminate	= true;
				}
				break;
			case disconnected:
				// Something went wrong with session initialization
				if ((!connect()) || (!initSession())) {
					processed	= false;
					terminate	= true;
				} else {
					m_connectionState	= ConnectionState.connected;
					// A reconnect may bring a new session id, so the request is stamped again
					// before it is sent.
					request.setApiObject(m_apiObjectId);
				}
				break;
			}
		}
		return processed;
	}
}
