/*
 * Immutable value holding one candidate shot's points and its cosTheta. The fields are final and
 * set only by the constructor, but the PointF objects are stored as passed, so their coordinates
 * can still change through other references.
 */
package com.sylelin.remote.view;

import android.graphics.PointF;

/**
 * One pass-shot line: where the target ball must arrive (ghost), the touching point on the struck
 * ball (contact), the struck ball, its pocket, and how straight the target ball carries on.
 */
public final class ShotCandidate {
    public final PointF ghost;
    public final PointF contact;
    public final PointF ball;
    public final PointF pocket;
    public final float cosTheta;

    public ShotCandidate(PointF ghost, PointF contact, PointF ball, PointF pocket, float cosTheta) {
        this.ghost = ghost;
        this.contact = contact;
        this.ball = ball;
        this.pocket = pocket;
        this.cosTheta = cosTheta;
    }
}
