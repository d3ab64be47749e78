/*
 * Keeps two group goal counts plus the last scoring group in one short array, and after any change
 * queues one score message on the next update call.
 */
package fr.cyrarel.birdyball.server.world;

import com.google.flatbuffers.FlatBufferBuilder;

import fr.cyrarel.network.PacketFactory;
import fr.cyrarel.network.udp.Network;
import fr.cyrarel.network.udp.NetworkServer;

public class Score 
{
	private static final String TAG = Score.class.getSimpleName();
	private boolean updateScore = false;
	StringBuilder dumpString = new StringBuilder();
	private short[] scores;
	private final FlatBufferBuilder fbbScore;
	
	public Score()
	{
		scores = new short[3];
		fbbScore = new FlatBufferBuilder();
	}
	
	public void reset() 
	{
		for(int i = 0 ; i < scores.length ; i++)
			scores[i] = 0;
		// Index 2 holds the group that scored last, as stored by goal; 2 marks a match where
		// nobody has scored yet.
		scores[2] = 2; //debut du match aucun groupe n'a gagné le point
		updateScore = true;
	}
	
	public void goal(short group) 
	{
		// A goal reported with group 0 adds to scores[1], and any other group adds to scores[0];
		// for example, goal(0) from 0-0 gives 0 | 1.
		scores[(group == 0 ? 1 : 0 )]++;
		scores[2] = group;
		updateScore = true;
	}
	
	public String dump(String prefix)
	{
		dumpString.setLength(0);
		dumpString.append("Goal from ").append(prefix);
		dumpString.append(" -> Scores ").append(scores[0]).append(" | ").append(scores[1]);
		return dumpString.toString();
	}

	public boolean isGameFinished() 
	{
		// The game ends once either count reaches 10.
		return (scores[0] >= 10 || scores[1] >= 10); 
	}

	public void update() 
	{
		if(updateScore)
		{
			Network network = NetworkServer.getInstance();
			fbbScore.clear();
			network.addNetworkRequest(10, PacketFactory.createNewMessageBuffer(fbbScore, scores));
			updateScore = false;
		}
	}
	
	public short[] getScores()
	{
		return scores;
	}
}
