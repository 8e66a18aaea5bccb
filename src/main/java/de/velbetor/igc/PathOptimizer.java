/*
 * Searches a track of FixInfo fixes for the three fixes that form the longest triangle accepted by
 * FaiHelper.isFAI3EckInt and returns them. processFAI drives the work. Short tracks get one
 * exhaustive pass over every fix. Long tracks are first thinned to every ratio-th fix for a coarse
 * pass, then refined on the full track in small windows around the coarse vertices. The passes
 * share faimem, maxdistance, ratio and the thinned list with its distance cache, so
 * buildDistanceMatrix has to run before the matrix-based computeMax and searchFai3Eck.
 */
package de.velbetor.igc;

import de.velbetor.jutils.general.FaiHelper;

import java.util.Vector;

/* sucht in den Bahndaten das groesste FAI-Dreieck
 */


public class PathOptimizer {
    /**
     * Tracks with at least twice this many fixes are thinned to roughly this many before the
     * coarse search.
     */
    public static int DIMGUESS = 1000;
    private Vector   coordinates;
    /**
     * Thinned copy of the track, holding every ratio-th fix; distM and distanceIGC index into this
     * list, not into coordinates.
     */
    private Vector   coordinates2;
    /**
     * Distance cache for coordinates2, filled lazily by distanceIGC.
     */
    private int[][]  distM;
    /**
     * Longest step between consecutive fixes; the searches divide by it to skip indices that
     * cannot reach a needed length.
     */
    private int      maxdistance;
    private int      totaldistance;
    /**
     * Best perimeter found so far in slot 0 and its three vertex indices in slots 1 to 3; all zero
     * at start.
     */
    private int[]    faimem = new int[4];
    private int      ratio;
    private int      dimCoordinates;
    
    public PathOptimizer(Vector inCoordinates) {
        coordinates = inCoordinates;
        dimCoordinates = coordinates.size();
        coordinates2 = new Vector();
    }
    
    public Vector processFAI() {
        System.out.println("START FAI Optimizer");
        long perf = System.currentTimeMillis();
        long perf0 = System.currentTimeMillis();
        // With fewer than 2 * DIMGUESS fixes, buildDistanceMatrix gets ratio 1 and coordinates2
        // holds the whole track.
        if (dimCoordinates < 2 * DIMGUESS) {
            buildDistanceMatrix(dimCoordinates);
            computeMax(dimCoordinates, true);
            searchFai3Eck(dimCoordinates);
        } else {
            // grobe Suche auf ausgeduennten Punkten, danach Feinsuche um das Ergebnis
            buildDistanceMatrix(DIMGUESS);
            computeMax(coordinates2.size(), true);
            searchFai3Eck(coordinates2.size());
            // Coarse indices refer to coordinates2, so they are multiplied back to full-track
            // positions; for example, index 300 at ratio 2 becomes fix 600.
            faimem[1] = faimem[1] * ratio;
            faimem[2] = faimem[2] * ratio;
            faimem[3] = faimem[3] * ratio;
            System.out.println("INITIAL FAI 3Eck: " + faimem[0] + "  " + faimem[1] + "  " + faimem[2] + "  " + faimem[3]);
            perf0 = System.currentTimeMillis();
            System.out.println("Zeit für FAI Initial: " + (perf0 - perf) / 1000.0);
            // Recomputes maxdistance from full-track steps, which the detail search needs for its
            // skips.
            computeMax(dimCoordinates, false);
            searchFai3Eck2Detail(ratio * 3);
        }
        long perf1 = System.currentTimeMillis();
        System.out.println("FINALE  FAI 3Eck: " + faimem[0] + "  " + faimem[1] + "  " + faimem[2] + "  " + faimem[3]);
        System.out.println("Zeit für FAI TOTAL: " + (perf1 - perf) / 1000.0);
        System.out.println("Max Delta FAI: " + maxdistance / 1000.0);
        System.out.println("Total DistFAI: " + totaldistance / 1000.0);
        System.out.println("ENDE FAI Optimizer");
        return getTriangle(faimem[1], faimem[2], faimem[3]);
    }
    
    /**
     * Stores in each vertex's varPath the length of the leg to the next vertex, closing from wp3
     * back to wp1, and returns the three fixes in that order.
     */
    public Vector getTriangle(int wp1, int wp2, int wp3) {
        ((FixInfo) coordinates.elementAt(wp1)).varPath = distanceIGCDirect(wp1, wp2);
        ((FixInfo) coordinates.elementAt(wp2)).varPath = distanceIGCDirect(wp2, wp3);
        ((FixInfo) coordinates.elementAt(wp3)).varPath = distanceIGCDirect(wp3, wp1);
        Vector retVector = new Vector();
        retVector.add(coordinates.elementAt(wp1));
        retVector.add(coordinates.elementAt(wp2));
        retVector.add(coordinates.elementAt(wp3));
        return retVector;
    }
    
    private void searchFai3Eck(int max) {
        int s1, s2, s3, laenge, minLength;
        long perf = System.currentTimeMillis();
        for (int i = 0; i < max - 2; i++) {
            for (int j = i + 1; j < max - 1; j++) {
                s1 = distanceIGC(i, j);
                // Legs shorter than a quarter of the best perimeter are rejected; with faimem[0]
                // still 0, nothing is rejected.
                minLength = faimem[0] / 4;
                if (s1 < minLength) {
                    // The distance from fix i changes by at most maxdistance per step, so reaching
                    // minLength takes at least this many steps. For example, minLength 20000, s1
                    // 5000 and maxdistance 500 skip 30 fixes.
                    j = j + (minLength - s1) / maxdistance;
                    continue;
                }
                for (int k = j + 1; k < max; k++) {
                    
                    s2 = distanceIGC(j, k);
                    s3 = distanceIGC(i, k);
                    minLength = faimem[0] / 4;
                    if (s2 < minLength) {
                        k = k + (minLength - s2) / maxdistance;
                    } else if (s3 < minLength) {
                        k = k + (minLength - s3) / maxdistance;
                    } else {
                        laenge = s1 + s2 + s3;
                        if (laenge > faimem[0]) {
                            if (FaiHelper.isFAI3EckInt(s1, s2, s3)) {
                                faimem[0] = laenge;
                                faimem[1] = i;
                                faimem[2] = j;
                                faimem[3] = k;
                            }
                        } else {
                            // Moving k by one fix changes s2 and s3 by at most maxdistance each,
                            // so the perimeter changes by at most 2 * maxdistance. For example, a
                            // gap of 10000 with maxdistance 500 skips 10 fixes.
                            k = k + (faimem[0] - laenge) / (2 * maxdistance);
                        }
                    }
                    
                }
            }
            // True only when i is a multiple of 100, so timing is logged every 100 outer passes.
            if (i / 100 == (i * 1.0 / 100.0)) {
                long perf2 = System.currentTimeMillis() - perf;
                System.out.println("Fai-Durchgang: " + i + " Dauer: " + perf2);
                perf = System.currentTimeMillis();
            }
        }
    }
    
    private void searchFai3Eck2Detail(int searchIntervall) {
        int s1, s2, s3, laenge;
        long perf = System.currentTimeMillis();
        System.out.println("SearchIntervall: " + searchIntervall);
        // Each vertex ranges over [vertex - searchIntervall, vertex + searchIntervall), clamped to
        // the track. At ratio 2 the interval is 6, so at most 12 * 12 * 12 triples are checked.
        for (int i = Math.max(faimem[1] - searchIntervall, 0); i < faimem[1] + searchIntervall && i < coordinates.size(); i++) {
            for (int j = Math.max(faimem[2] - searchIntervall, 0); j < faimem[2] + searchIntervall && j < coordinates.size(); j++) {
                s1 = distanceIGCDirect(i, j);
                for (int k = Math.max(faimem[3] - searchIntervall, 0); k < faimem[3] + searchIntervall && k < coordinates.size(); k++) {
                    s2 = distanceIGCDirect(j, k);
                    s3 = distanceIGCDirect(i, k);
                    laenge = s1 + s2 + s3;
                    if (laenge > faimem[0]) {
                        if (FaiHelper.isFAI3EckInt(s1, s2, s3)) {
                            faimem[0] = laenge;
                            faimem[1] = i;
                            faimem[2] = j;
                            faimem[3] = k;
                            System.out.println("FAI 3Eck gefunden: " + faimem[0] + "  " + faimem[1] + "  " + faimem[2] + "  " + faimem[3]);
                        }
                    } else {
                        k = k + (faimem[0] - laenge) / (2 * maxdistance);
                    }
                    
                }
            }
            long perf2 = System.currentTimeMillis() - perf;
            System.out.println("Fai-DetailSearch: " + i + " Dauer: " + perf2);
            perf = System.currentTimeMillis();
        }
    }
    
    private int buildDistanceMatrix(int dimg) {
        // Integer division; 2500 fixes with dimg 1000 give ratio 2 and keep 1250 fixes.
        ratio = dimCoordinates / dimg;
        for (int i = 0; i < dimCoordinates; i++) {
            // Holds only when i is an exact multiple of ratio; at ratio 2, i = 4 passes and i = 5
            // gives 2 against 2.5.
            if (i / ratio == (i * 1.0 / ratio)) {
                coordinates2.add(coordinates.elementAt(i));
            }
        }
        int max = coordinates2.size();
        distM = new int[max][max];
        return ratio;
    }
    
    private void computeMax(int dim, boolean useMatrix) {
        int currdistance = 0;
        maxdistance = 0;
        totaldistance = 0;
        // Sums each consecutive step into totaldistance and keeps the largest step in maxdistance;
        // with useMatrix, i indexes coordinates2.
        for (int i = 0; i < dim - 1; i++) {
            if (useMatrix) {
                currdistance = distanceIGC(i, i + 1);
            } else {
                currdistance = distanceIGCDirect(i, i + 1);
            }
            if (currdistance > maxdistance) {
                maxdistance = currdistance;
            }
            totaldistance += currdistance;
        }
    }
    
    private int distanceIGC(int i, int j) {
        // A zero entry means not yet computed, so a true zero distance is recomputed on each call.
        if (distM[i][j] == 0) {
            distM[i][j] = FaiHelper.distanceF1(((FixInfo) coordinates2.elementAt(i)).lat.doubleValue(), ((FixInfo) coordinates2.elementAt(j)).lat.doubleValue(),
                    ((FixInfo) coordinates2.elementAt(i)).lon.doubleValue(), ((FixInfo) coordinates2.elementAt(j)).lon.doubleValue());
        }
        return distM[i][j];
    }
    
    private int distanceIGCDirect(int i, int j) {
        return FaiHelper.distanceF1(((FixInfo) coordinates.elementAt(i)).lat.doubleValue(), ((FixInfo) coordinates.elementAt(j)).lat.doubleValue(),
                ((FixInfo) coordinates.elementAt(i)).lon.doubleValue(), ((FixInfo) coordinates.elementAt(j)).lon.doubleValue());
    }
}
