/*
 * Holds the bytes used and the total bytes that one home header card, of the storage or the RAM
 * type, shows.
 */
package com.valbelix.sty.entity;

import com.valbelix.sty.view.widget.CleanHeaderCard;

/** The home's storage or RAM card: used and total bytes. */
public class CleanCardEntity {
    private final CleanHeaderCard.KeepCardType type;
    /**
     * Bytes in use; the same unit as totalVol.
     */
    private final long usedVol;
    private final long totalVol;

    public CleanCardEntity(CleanHeaderCard.KeepCardType type, long usedVol, long totalVol, int colorRes) {
        this.type = type;
        this.usedVol = usedVol;
        this.totalVol = totalVol;
    }

    public CleanHeaderCard.KeepCardType getType() {
        return type;
    }

    public long getUsedVol() {
        return usedVol;
    }

    public long getTotalVol() {
        return totalVol;
    }
}
