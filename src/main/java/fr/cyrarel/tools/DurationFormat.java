/*
 * Formats a non-negative count of seconds as MM:SS, with minutes wrapping at 60 so 3725 gives
 * 02:05; negative input gives an empty string.
 */
package fr.cyrarel.tools;

import java.util.Formatter;

public class DurationFormat {
    private StringBuilder	mFormatBuilder	= new StringBuilder();
    private Formatter		mFormatter		= new Formatter( mFormatBuilder );

    public DurationFormat() {
    }

    public String formatDuration( long duration ) {
        if ( duration < 0 ) return "";

        int seconds = (int) ( duration % 60 );
        int minutes = (int) ( duration / 60 % 60 );

        mFormatBuilder.setLength( 0 );

        return mFormatter.format( "%02d:%02d", minutes, seconds ).toString();
    }
}
