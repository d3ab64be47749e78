/*
 * Drives one BirdyballServer on a background thread through a synchronized state machine: start,
 * pause, resume and stop become events for process, which changes state only for allowed pairs and
 * logs the rest. Entering RUNNING creates the server if needed, opens its network and starts a
 * thread that updates it until told to stop. When its loop ends, that thread reports EXIT_THREAD,
 * which moves PAUSING to PAUSE and RUNNING or EXITING to IDLE. PAUSE drops only the network and
 * keeps the world and saved player states for a resume, while IDLE disposes the server.
 */
package fr.cyrarel.birdyball.server;

import fr.cyrarel.birdyball.server.tools.Logger;
import fr.cyrarel.network.ServerInfo;

public class ServerRunnable implements Runnable {

	private static final String TAG = ServerRunnable.class.getSimpleName();

	enum Event{
		START, PAUSE, RESUME, EXIT_THREAD, STOP
	}

	enum State{
		IDLE, RUNNING, PAUSING, PAUSE, EXITING
	}

	private BirdyballServer foolballServer;
	private ServerInfo serverInfo;
	/**
	 * Volatile because isRunning and getAdminId read it from threads other than the one holding
	 * the lock.
	 */
	private volatile State currentState = State.IDLE;
	/**
	 * The server thread checks it on each pass of its loop; clearing it ends the loop after the
	 * current update.
	 */
	private volatile boolean serverContinue;
	private boolean createBroadcastServer;
	// A resume asked for while the server thread stops, done once it has stopped
	private boolean resumePending;


	/**
	 * Synchronized and reentrant, so changeState may call process again from inside a transition.
	 */
	public synchronized void process(Event event) {
		Logger.info(TAG, "ServerRunnable process " + event);
		switch(currentState) {
			case IDLE:
				switch(event)
				{
					default:
						break;
					case EXIT_THREAD:
					case STOP:
						Logger.info(TAG, "Problem: " + event + " during " + currentState);
						break;
					case START:
						changeState(State.RUNNING);
						break;
				}
				break;

			case RUNNING:
				switch(event)
				{
					default:
						break;
					case START:
					case RESUME:
						Logger.info(TAG, "Problem: " + event + " during " + currentState);
						break;
					case EXIT_THREAD:
						changeState(State.IDLE);
						break;
					case STOP:
						changeState(State.EXITING);
						break;
					case PAUSE:
						changeState(State.PAUSING);
						break;
				}
				break;

			case PAUSING:
				switch(event)
				{
					default:
						break;
					case START:
					case PAUSE:
						Logger.info(TAG, "Problem: " + event + " during " + currentState);
						break;
					case EXIT_THREAD:
						changeState(State.PAUSE);
						// A resume that arrived while pausing takes effect as soon as the pause
						// settles, reopening the network right away.
						if (resumePending) {
							changeState(State.RUNNING);
						}
						break;
					case STOP:
						changeState(State.EXITING);
						break;
					case RESUME:
						resumePending = true;
						break;
				}
				break;

			case EXITING:
				switch(event)
				{
					default:
						break;
					case EXIT_THREAD:
						changeState(State.IDLE);
						break;
					case START:
					case STOP:
					case RESUME:
					case PAUSE:
						Logger.info(TAG, "Problem: " + event + " during " + currentState);
						break;
				}
				break;

			case PAUSE:
				switch(event)
				{
					default:
						break;
					// No thread runs in PAUSE, so STOP goes straight to IDLE without waiting for
					// EXIT_THREAD.
					case STOP:
						changeState(State.IDLE);
						break;
					case RESUME:
						changeState(State.RUNNING);
						break;
				}
				break;
		}
	}

	private void changeState(State newState) {
		Logger.info(TAG, "change Server Runnable State: " + currentState + " to " + newState);
		currentState = newState;
		switch(currentState)
		{
			case RUNNING:
				if(foolballServer == null) {
					foolballServer = new BirdyballServer(serverInfo, createBroadcastServer);
				}
				if(foolballServer.initNetwork()){
					serverContinue = true;
					new Thread(this).start();
				}
				else {
					// no thread was started, so report its end directly to get back to IDLE and dispose
					process(ServerRunnable.Event.EXIT_THREAD);
				}
				break;
			case PAUSING:
			case EXITING:
				// the server thread stops and then reports EXIT_THREAD
				serverContinue = false;
				resumePending = false;
				break;
			case PAUSE:
				// Keep the server alive
				// All players will leave and they will come back with their needed data to reset their states.
				foolballServer.disposeNetwork();
				break;
			case IDLE:
				foolballServer.dispose();
				foolballServer = null;
				break;
		}
	}

	public short getAdminId()
	{
		// Returns 0 whenever the state is not RUNNING, including PAUSE and PAUSING.
		return currentState == State.RUNNING ?  foolballServer.getAdminId() : 0;
	}

	public boolean isRunning()
	{
		return this.currentState != State.IDLE;
	}

	@Override
	public void run() {
		// RUNNING
		if(foolballServer.isServerOK()) {
			while (serverContinue) {
				// The loop also ends when the server's update reports false.
				if(!foolballServer.update())
				{
					break;
				}
				try {
					// With a 17 ms sleep between ticks, the loop runs at most about 58 updates per
					// second.
					Thread.sleep(17);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			process(ServerRunnable.Event.EXIT_THREAD);
		}
	}

	public void start(ServerInfo serverInfo, boolean createBroadcastServer) {
		this.serverInfo = serverInfo;
		this.createBroadcastServer = createBroadcastServer;
		process(Event.START);
	}

	public void stop() {
		process(Event.STOP);
	}

	public void resume() {
		process(Event.RESUME);
	}

	public void pause() {
		process(Event.PAUSE);
	}
}
