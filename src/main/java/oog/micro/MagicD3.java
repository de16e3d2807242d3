/*
 * A Robocode robot that keeps its body perpendicular to the enemy and moves sideways. While deaths
 * are at most MAX_DEATHS it dashes whenever the enemy's energy drops; after that it makes
 * random-length moves. Its gun logs a wave each time the gun is cool and, once that wave reaches
 * the enemy, stores the angle offset. It aims with the stored offset whose situation best matches
 * the current scan. Static fields keep the logged angles, average velocity and death count across
 * rounds, and run resets only the movement state.
 */
package oog.micro;

import static java.lang.Math.*;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import robocode.AdvancedRobot;
import robocode.DeathEvent;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

public class MagicD3 extends AdvancedRobot {
    static final double BULLET_POWER = 2.0;
    static final double BULLET_SPEED = 14.0;
    static final double DIR_CHANCE = 3.0 / 8;
    static final int MAX_DEATHS = 1; // deaths up to this use the dash on enemy fire, more switch to random movement
    /**
     * Inset 18 from the origin; a point 100 ahead leaving it triggers a reversal.
     */
    static final Rectangle2D.Double fieldRect = new Rectangle2D.Double(18, 18, 764, 564);

    static double oldTime, dir;
    static ArrayList<wave> waves;
    static ArrayList<wave> firingAngles = new ArrayList<>();
    static double avVel;
    static double[][] hits = new double[17][17];
    static int deaths;
    static double enemyEnergy;

    @Override
    public void run() {
        dir = 0.72;
        waves = new ArrayList<>();
        // Far in the past so the first random-move check passes at once.
        oldTime = -100_000;
        setAdjustGunForRobotTurn(true);
        setAdjustRadarForGunTurn(true);
        turnRadarRightRadians(Double.POSITIVE_INFINITY);
    }

    @Override
    public void onScannedRobot(ScannedRobotEvent e) {
        wave w = new wave();
        final Point2D.Double myPos = new Point2D.Double(getX(), getY());
        double absBearing = e.getBearingRadians() + getHeadingRadians();
        Point2D.Double ePos = project(myPos, e.getDistance(), absBearing);
        // dodge
        setTurnRightRadians(Utils.normalRelativeAngle(absBearing + PI / 2 - getHeadingRadians()));
        double dist = e.getDistance();
        // Waits dist/20 ticks between moves, e.g. 20 ticks at distance 400, and only after the
        // last move ends.
        if (getTime() - oldTime > dist / 20 && getDistanceRemaining() == 0 && deaths > MAX_DEATHS) {
            // Flips direction with probability 5/8.
            if (random() > DIR_CHANCE) {
                dir = -dir;
            }
            setAhead(dir * dist * random());
            oldTime = getTime();
        }
        // dash
        if (enemyEnergy > (enemyEnergy = e.getEnergy()) && deaths <= MAX_DEATHS) {
            setAhead(dir * 55);
        }
        if (!fieldRect.contains(project(myPos, dir * 100, getHeadingRadians()))) {
            setAhead(0);
            oldTime = -100_000;
            dir = -dir;
        }
        // firing
        double velSeg = (int) e.getVelocity() * sin(e.getHeadingRadians() - absBearing);
        // Running average weighting each new scan by 1/30.
        avVel = (avVel * 29 + velSeg) / 30;
        // Doubling the offset overshoots so the radar stays locked.
        setTurnRadarRightRadians(2 * Utils.normalRelativeAngle(absBearing - getRadarHeadingRadians()));
        if (getGunHeat() == 0) {
            w.startTime = getTime();
            w.velSeg = velSeg;
            w.startPos = new Point2D.Double(getX(), getY());
            w.startBearing = absBearing;
            w.distSeg = dist;
            w.avVel = avVel;
            waves.add(w);
        }
        for (int i = 0; i < waves.size(); i++) {
            w = waves.get(i);
            // A wave has arrived once ticks times 14 covers the distance, e.g. 10 ticks reach 140.
            if ((getTime() - w.startTime) * BULLET_SPEED >= Point2D.distance(ePos.x, ePos.y, w.startPos.x, w.startPos.y)) {
                // Offset from the bearing at fire time, normalized to -PI..PI.
                w.angle = Utils.normalRelativeAngle(Utils.normalAbsoluteAngle(atan2(ePos.x - w.startPos.x, ePos.y - w.startPos.y) - w.startBearing));
                w.logRound = getRoundNum();
                firingAngles.add(w);
                // Step back so the shifted next element is not skipped.
                waves.remove(i--);
            }
        }
        double aim = 0, bestMatch = Double.POSITIVE_INFINITY;
        for (int i = 0; i < firingAngles.size(); i++) {
            w = firingAngles.get(i);
            // Nearest-neighbour cost: e.g. lateral diff 1, average diff 0.5 and distance diff 100
            // give 2 + 0.5 + 0.5 = 3.
            dist = 2 * abs(velSeg - w.velSeg) + abs(avVel - w.avVel) + abs(w.distSeg - e.getDistance()) / 200;
            if (dist < bestMatch) {
                bestMatch = dist;
                aim = w.angle;
            }
        }
        setFire(BULLET_POWER);
        // With no logged angles the aim offset stays 0, firing straight at the enemy.
        setTurnGunRightRadians(Utils.normalRelativeAngle(absBearing - getGunHeadingRadians()) + aim);
    }

    public static Point2D.Double project(final Point2D.Double sourceLocation, double dist, double heading) {
        // Heading 0 points up the y axis, so x takes the sine.
        return new Point2D.Double(sourceLocation.x + dist * sin(heading), sourceLocation.y + dist * cos(heading));
    }

    @Override
    public void onDeath(DeathEvent e) {
        deaths++;
    }

    public static class wave {
        Point2D.Double startPos;
        double startBearing, velSeg, logRound, angle, distSeg, avVel, startTime;
    }
}
