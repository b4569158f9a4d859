/*
 * Plain holder pairing title and description text with an integer code.
 */
package app.battle;

public final class Info {
	public Info() {
		
	}
	
	public String title;
	public String description;
	public int code;
}
