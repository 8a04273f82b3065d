package com.facebook;

/**
 * Stand-in for the Facebook SDK 3 session (a sign-in service). It never signs in by itself: only
 * setState, a test's own call, moves it, and that calls the callback it was made with.
 */
public class Session
{
	public interface StatusCallback
	{
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session activeSession = null;
	private final StatusCallback callback;
	private SessionState state = SessionState.CREATED;

	Session(StatusCallback callback)
	{
		this.callback = callback;
	}

	public static Session getActiveSession()
	{
		return activeSession;
	}

	static void setActiveSession(Session session)
	{
		activeSession = session;
	}

	public boolean isOpened()
	{
		return state.isOpened();
	}

	public boolean isClosed()
	{
		return state.isClosed();
	}

	public SessionState getState()
	{
		return state;
	}

	/** Nobody signs in here, so the token is empty. */
	public String getAccessToken()
	{
		return "";
	}

	public void setState(SessionState state)
	{
		this.state = state;
		callback.call(this, state, null);
	}
}
