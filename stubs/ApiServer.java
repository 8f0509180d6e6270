// Stand-in for the server whose API the shared part calls over TCP; that server is another
// program and is not here. Start: java stubs/ApiServer.java PORT
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Base64;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Listens on 127.0.0.1:PORT, a thread per connection. A request frame is the int 4111 and the
 * command's length + 4, both little-endian, then eight Base64 fields joined by ';'. Create is
 * answered with a new session id, every other request is printed as one line and answered "OK";
 * a logout (empty method) ends its session.
 */
public class ApiServer
{
	private static final AtomicInteger m_lastId = new AtomicInteger();
	private static final Set<String> m_sessions = ConcurrentHashMap.newKeySet();

	public static void main(String[] args) throws IOException
	{
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getByName("127.0.0.1"));
		System.out.println(String.format("API server stand-in on 127.0.0.1:%d", server.getLocalPort()));
		while (true)
		{
			Socket socket = server.accept();
			new Thread(() -> serve(socket)).start();
		}
	}

	private static void serve(Socket socket)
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
				if (sizes.getInt(0) != 4111)
				{
					System.out.println("Not an API frame, connection closed");
					return;
				}
				byte[] command = new byte[sizes.getInt(4) - 4];
				in.readFully(command);
				String[] fields = new String(command).split(";", -1);
				for (int i = 0; i < fields.length; i++)
				{
					fields[i] = new String(Base64.getDecoder().decode(fields[i]));
				}
				byte[] reply = answer(fields).getBytes();
				out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(reply.length).array());
				out.write(reply);
			}
		}
		catch (IOException | RuntimeException e)
		{
			// connection ended
		}
	}

	private static String answer(String[] fields)
	{
		String session = fields[1];
		String method = fields[2];
		if (method.equals("Create"))
		{
			String id = Integer.toString(m_lastId.incrementAndGet());
			m_sessions.add(id);
			return id;
		}
		StringBuilder line = new StringBuilder(String.format("session %s%s: %s", session,
				m_sessions.contains(session) ? "" : " (unknown)", method.isEmpty() ? "logout" : method));
		for (int i = 3; i < fields.length; i++)
		{
			if (!fields[i].isEmpty())
			{
				line.append(" [").append(fields[i]).append("]");
			}
		}
		System.out.println(line);
		if (method.isEmpty())
		{
			m_sessions.remove(session);
		}
		return "OK";
	}
}
