package unnamed;

/** Plain AutoBot kind that the twin tells apart with instanceof; it runs no job. */
public class Tank extends AutoBot {
	protected void loop() throws InterruptedException {
	}
}
