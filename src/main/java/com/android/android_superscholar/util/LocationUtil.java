package com.android.android_superscholar.util;

public class LocationUtil {

    /**
     * Returns the distance in metres between two points on the WGS84 ellipsoid,
     * computed iteratively with Vincenty's inverse formula.
     *
     * @param lat1 the latitude of point 1
     * @param lon1 the longitude of point 1
     * @param lat2 the latitude of point 2
     * @param lon2 the longitude of point 2
     * @return the distance between point 1 and point 2
     */
    public static double computeDistance(double lat1, double lon1,
                                         double lat2, double lon2) {
        // If lambda has not settled after 20 passes, the last iterate is used and no failure is
        // signalled.
        final int MAXITERS = 20;

        // WGS84 equatorial (a) and polar (b) radii in metres; f is the flattening, about
        // 1/298.257.
        double a = 6378137.0; // m
        double b = 6356752.3142; // m
        double f = (a - b) / a;
        double aSqMinusBSqOverBSq = ((a * a) - (b * b)) / (b * b);

        // l is the longitude difference in radians, and it is the starting guess for lambda.
        double l = lon2 * (Math.PI / 180) - lon1 * (Math.PI / 180);
        double A = 0.0;
        // Reduced latitudes on the auxiliary sphere: atan((1 - f) * tan(lat)).
        double u1 = Math.atan((1 - f) * Math.tan(lat1 * (Math.PI / 180)));
        double u2 = Math.atan((1 - f) * Math.tan(lat2 * (Math.PI / 180)));
        double cosU1 = Math.cos(u1);
        double cosU2 = Math.cos(u2);
        double sinU1 = Math.sin(u1);
        double sinU2 = Math.sin(u2);
        double cosU1cosU2 = cosU1 * cosU2;
        double sinU1sinU2 = sinU1 * sinU2;

        double sigma = 0.0;
        double deltaSigma = 0.0;
        double lambda = l;

        for (int iters = 0; iters < MAXITERS; iters++) {
            double lambdaOrig = lambda;
            double cosLambda = Math.cos(lambda);
            double sinLambda = Math.sin(lambda);
            double t1 = cosU2 * sinLambda;
            double t2 = cosU1 * sinU2 - sinU1 * cosU2 * cosLambda;
            double sinSqSigma = t1 * t1 + t2 * t2;
            double sinSigma = Math.sqrt(sinSqSigma);
            double cosSigma = sinU1sinU2 + cosU1cosU2 * cosLambda;
            sigma = Math.atan2(sinSigma, cosSigma);

            // For coincident points sinSigma is 0, so sinAlpha is forced to 0 to avoid dividing by
            // zero; the distance then comes out as 0.
            double sinAlpha = sinSigma == 0 ? 0 : cosU1cosU2 * sinLambda / sinSigma;
            double cosSqAlpha = 1 - sinAlpha * sinAlpha;
            // cosSqAlpha is 0 for lines along the equator, so cos2SM is taken as 0 there.
            double cos2SM = cosSqAlpha == 0 ? 0 : cosSigma - 2 * sinU1sinU2 / cosSqAlpha;

            double uSq = cosSqAlpha * aSqMinusBSqOverBSq;
            A = 1 + (uSq / 16384) * (4096 + uSq * (-768 + uSq * (320 - 175 * uSq)));
            double B = (uSq / 1024) * (256 + uSq * (-128 + uSq * (74 - 47 * uSq)));
            double C = (f / 16) * cosSqAlpha * (4 + f * (4 - 3 * cosSqAlpha));
            double cos2SMSq = cos2SM * cos2SM;
            deltaSigma = B * sinSigma * (cos2SM + B / 4 * (cosSigma * (-1 + 2 * cos2SMSq) - B / 6
                    * cos2SM * (-3 + 4 * sinSigma * sinSigma) * (-3 + 4 * cos2SMSq)));

            lambda = l + (1 - C) * f * sinAlpha
                    * (sigma + C * sinSigma * (cos2SM + C * cosSigma * (-1 + 2 * cos2SM * cos2SM)));

            // Stop once lambda has converged
            double delta = (lambda - lambdaOrig) / lambda;
            // Relative change. With equal longitudes lambda stays 0, delta becomes NaN, and the
            // loop runs all 20 passes; the values do not change, so the result still holds.
            if (Math.abs(delta) < 1.0e-12) {
                break;
            }
        }

        // Geodesic length s = b * A * (sigma - deltaSigma), in metres.
        return b * A * (sigma - deltaSigma);
    }
}
