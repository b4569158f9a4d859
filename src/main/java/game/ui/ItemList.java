package game.ui;

import java.util.Vector;

/**
 * The list the code keeps its queues and object lists in.
 */
public class ItemList extends Vector {
}
