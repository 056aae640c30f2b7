/*
 * Stand-in backend, SupplierPay area.
 */
package backend;

class SupplierPayArea {

	static void register(final Backend b) {
	}
}
