package com.garvovia.shared.utilities;

/**
 * Emulation of out parameters found in different languages.
 * Note that objects of this class should always be null checked due 
 * to the nature of out parameters (they are meant to have their 
 * values retrieved from the called objects - if not from any reason 
 * it is better to detect the error at this point).
 * @param <T> Type of the parameter
 */
public class Out<T>
{
	/**
	 * An out parameter
	 */
	private T m_value;
	
	/**
	 * Retrieve value of the out parameter
	 * @return Value of the out parameter
	 */
	public T get() 
	{
		return m_value;
	}
	
	/**
	 * Sets the value of the out parameter
	 * @param arg Value to be set
	 */
	public void set(T arg) 
	{
		m_value = arg;
	}
	
	/**
	 * Retrieve a value from given parameter
	 * @param instance Parameter from which to retrieve a value
	 * @return Retrieved value
	 */
	public static <T> T get(Out<T> instance)
	{
		// Null-tolerant: a missing out parameter yields null instead of throwing.
		return instance != null ? instance.get() : null;
	}

	/**
	 * Sets the value of specified out parameter
	 * @param instance Object for which to set the value
	 * @param value Value to be set
	 */
	public static <T> void set(Out<? super T> instance, T value)
	{
		// Null-tolerant: with no out parameter the value is dropped, so callers may pass null when
		// they do not need the result.
		if (instance != null)
		{
			instance.set(value);
		}
	}
	
	/**
	 * Checks the value of this object for null
	 * @return Internal value of this object
	 * @throws NullPointerException The value is null
	 */
	public final T checkForNull()
	{
		if (m_value == null)
		{
			throw new NullPointerException();
		}
		
		return m_value;
	}
	
	/**
	 * Asserts (when assertions are enabled) that the value of this object is not null
	 * @return Internal value of this object
	 */
	public final T assertForNull()
	{
		// Without -ea this returns null unchecked. Use checkForNull where a null must stop
		// execution.
		assert m_value != null;
		return m_value;
	}
	
	@Override
	public String toString()
	{
		T contained = get();
		// An empty holder prints Object's class@hash form rather than "null".
		return contained == null ? super.toString() : contained.toString();
	}
}
