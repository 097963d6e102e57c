/*
 * Per-date check record; a new one is checked and unflagged, with an empty note.
 */
package co.brivitia.minihabits;

class HabitCheck
{
	public boolean checked = true;
	public int exnum = 0;
	public boolean flagged = false;
	public String note = "";
}
