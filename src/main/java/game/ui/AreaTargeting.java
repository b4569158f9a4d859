package game.ui;

/**
 * Orders the further targets of an area skill: the nearest to the first target first.
 */
public final class AreaTargeting {
	public static void apply(ItemList points, MapPoint center, int direction) {
		// Insertion sort in place by distance to center. The strict > keeps equal distances in
		// their old order: distances 5, 2, 2 become 2, 2, 5. Lists of size 0 or 1 are left as they
		// are.
		for (int i = 1; i < points.size(); i++) {
			MapPoint point = (MapPoint) points.elementAt(i);
			int j = i;
			while (j > 0 && distance((MapPoint) points.elementAt(j - 1), center) > distance(point, center)) {
				points.setElementAt(points.elementAt(j - 1), j);
				--j;
			}
			points.setElementAt(point, j);
		}
	}

	private static int distance(MapPoint point, MapPoint center) {
		return MathUtil.distance(point.x, point.y, center.x, center.y);
	}
}
