/*
 * Builds a new array of the same three records on every call, so a caller that changes one
 * record's times leaves other callers' records untouched. The array is ordered, and
 * ChallengeScreen fetches a record by its position but labels it with index plus one, so each
 * index must equal its position. All three share one track file and differ in car, difficulty,
 * summary and times.
 */
package com.dorderen.realrally3d;

import com.badlogic.gdx.utils.Array;

/**
 * The challenges in index order. Each one drives the rally track with one car, and has its own
 * leaderboard.
 * Times are in ms, gold the slowest.
 */
public class ChallengeData {
    public static Array<ChallengeRecord> buildChallenges() {
        Array<ChallengeRecord> challenges = new Array<ChallengeRecord>(true, 3);
        challenges.add(new ChallengeRecord(0, "leaderboard_rally1_1", "Rally1.1", "Rally 1",
                "tracks/rally1/Rally1.g3db", "Car1", "Easy", false,
                "Drive the rally stage in the 120 kph car.", 10000, 12000, 15000));
        challenges.add(new ChallengeRecord(1, "leaderboard_rally1_2", "Rally1.2", "Rally 1",
                "tracks/rally1/Rally1.g3db", "Car2", "Medium", false,
                "Drive the rally stage in the 170 kph car.", 10500, 12500, 15500));
        challenges.add(new ChallengeRecord(2, "leaderboard_rally1_3", "Rally1.3", "Rally 1",
                "tracks/rally1/Rally1.g3db", "Car3", "Hard", false,
                "Drive the rally stage in the fastest car.", 9500, 11500, 14000));
        return challenges;
    }
}
