/*
 * Plays the API server in tests. The constructor binds a free loopback port and starts a daemon
 * thread that accepts connections, serving each on its own daemon thread. Every frame is decoded
 * into a list placed on one blocking queue, which next() drains in arrival order across all
 * connections. close() stops accepting and waits for the acceptor thread; connection threads end
 * when their peer closes or sends a bad frame.
 */
package com.garvovia.shared.api;

import static org.junit.Assert.assertNotNull;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * API server for tests on 127.0.0.1: records each request's eight decoded fields followed by its
 * reply, a new id for Create and "OK" for the rest. A frame without 4111 ends its connection.
 */
public class RecordingServer implements Closeable
{
	private ServerSocket m_serverSocket;
	private LinkedBlockingQueue<List<String>> m_requests = new LinkedBlockingQueue<List<String>>();
	/**
	 * Starts at 100, so the first Create is answered "101" and the next "102", counted across all
	 * connections.
	 */
	private AtomicInteger m_lastId = new AtomicInteger(100);
	private Thread m_acceptor;

	public RecordingServer() throws IOException
	{
		// Port 0 takes any free port, with a backlog of 50, bound to loopback only; getPort()
		// reports the port actually chosen.
		m_serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		m_acceptor = daemon(() -> {
			try
			{
				while (true)
				{
					Socket socket = m_serverSocket.accept();
					daemon(() -> serve(socket));
				}
			}
			catch (IOException e)
			{
				// closed
			}
		});
	}

	private static Thread daemon(Runnable runnable)
	{
		Thread thread = new Thread(runnable);
		// Daemon threads keep a blocked accept or read from holding the JVM open after the tests
		// end.
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	private void serve(Socket socket)
	{
		try (Socket s = socket)
		{
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			byte[] header = new byte[8];
			while (true)
			{
				in.readFully(header);
				ByteBuffer sizes = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
				// Any first int other than 4111 ends this connection without a reply.
				if (sizes.getInt(0) != 4111)
					return;
				// The second int counts the command plus 4 bytes, so a value of 104 means a
				// 100-byte command.
				byte[] command = new byte[sizes.getInt(4) - 4];
				in.readFully(command);
				List<String> fields = new ArrayList<String>();
				// The -1 limit keeps trailing empty fields; without it, a request ending in empty
				// fields would give a shorter list and move the reply off index 8.
				for (String field : new String(command).split(";", -1))
					fields.add(new String(Base64.getDecoder().decode(field)));
				// Field 2 is the method; only Create gets a new id.
				String reply = "Create".equals(fields.get(2)) ? Integer.toString(m_lastId.incrementAndGet()) : "OK";
				fields.add(reply);
				// The request is queued before the reply is written, so next() can already find it
				// by the time the client reads its answer.
				m_requests.add(fields);
				// The reply frame is a 4-byte little-endian length followed by the reply bytes;
				// for "101" that is 03 00 00 00 and then the three characters.
				out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(reply.length()).array());
				out.write(reply.getBytes());
			}
		}
		catch (IOException e)
		{
			// connection ended
		}
	}

	public int getPort()
	{
		return m_serverSocket.getLocalPort();
	}

	public List<String> next() throws InterruptedException
	{
		// Waits up to 5 s and fails the test with "no request arrived" instead of returning null.
		List<String> request = m_requests.poll(5, TimeUnit.SECONDS);
		assertNotNull("no request arrived", request);
		return request;
	}

	@Override
	public void close() throws IOException
	{
		m_serverSocket.close();
		// A listening socket closed during accept() still takes connections until that thread has left.
		try
		{
			m_acceptor.join(5000);
		}
		catch (InterruptedException e)
		{
			// Restores the interrupt flag, since close() cannot throw InterruptedException.
			Thread.currentThread().interrupt();
		}
	}
}
