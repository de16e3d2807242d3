/*
 * Runs real Robocode battles of MagicD3 against sample robots and checks how many rounds it wins.
 * Each test calls battle, which runs a whole battle to the end and hands back the per-robot
 * results.
 */
package oog.micro;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

import robocode.BattleResults;
import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.BattleCompletedEvent;

public class MagicD3Test {
    /**
     * Runs MagicD3 against one enemy on the 800x600 field and returns the results, MagicD3's first.
     */
    static BattleResults[] battle(String enemy, int rounds) {
        RobocodeEngine engine = new RobocodeEngine(new File("target"));
        // A one-element array lets the anonymous listener store the results, since a local
        // captured by an inner class must be effectively final.
        BattleResults[][] results = new BattleResults[1][];
        engine.addBattleListener(new BattleAdaptor() {
            @Override
            public void onBattleCompleted(BattleCompletedEvent e) {
                results[0] = e.getIndexedResults();
            }
        });
        // The true flag makes runBattle wait for the battle to finish, so the listener has set
        // results[0] before the engine is closed.
        engine.runBattle(new BattleSpecification(rounds, new BattlefieldSpecification(800, 600),
                engine.getLocalRepository("oog.micro.MagicD3*," + enemy)), true);
        engine.close();
        return results[0];
    }

    @Test
    public void fightsAndBeatsASampleRobot() {
        BattleResults[] results = battle("sample.SpinBot", 10);
        // Needs at least 7 of 10 round wins, plus a higher total score than SpinBot at index 1.
        assertTrue(results[0].getFirsts() >= 7 && results[0].getScore() > results[1].getScore());
    }

    @Test
    public void learnedAimHitsWhatHeadOnMisses() {
        // A head-on gun wins no round against Walls.
        assertTrue(battle("sample.Walls", 10)[0].getFirsts() >= 7);
    }

    @Test
    public void movementDodgesATrackingGun() {
        // Standing still loses every round to TrackFire.
        assertTrue(battle("sample.TrackFire", 10)[0].getFirsts() >= 6);
    }
}
