/*
 * Stand-in backend, Notice area.
 */
package backend;

class NoticeArea {

	static void register(final Backend b) {
	}
}
