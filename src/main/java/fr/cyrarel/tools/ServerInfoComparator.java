/*
 * Sorts non-standalone servers before standalone ones and treats every other pair as equal, so
 * stable sorts keep their existing order within each kind.
 */
package fr.cyrarel.tools;

import fr.cyrarel.network.ServerInfo;

import java.util.Comparator;

public class ServerInfoComparator implements Comparator<ServerInfo> {
    public static ServerInfoComparator COMPARATOR = new ServerInfoComparator();

    @Override
    public int compare(ServerInfo o1, ServerInfo o2) {
        int result = 0;
        if (o1.standalone && !o2.standalone) {
            result = 1;
        } else if (!o1.standalone && o2.standalone) {
            result = -1;
        }
        return result;
    }
}
