/*
 * Stand-in backend, Task area.
 */
package backend;

class TaskArea {

	static void register(final Backend b) {
	}
}
