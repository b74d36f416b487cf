//
// Order of two objects for QuickSort: below zero, zero or above zero
//

interface Comparator {

	int compare(Object a, Object b);

}
