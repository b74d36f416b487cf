/*
 * In-place quicksort of a Vector by cmp.compare, pivoting on the middle element: i and j close in,
 * swapping out-of-place pairs until they cross, then each side is sorted recursively. Empty
 * vectors are untouched.
 */
import java.util.Vector;

//
// Quick sort of a Vector, ordered by the given comparator
//

class QuickSort {

	public static void sort(Vector v,Comparator cmp) {
		sort(v ,0, v.size()-1 ,cmp);
	}

	private static void sort(Vector v,int l, int r,Comparator cmp) {

		int i=l;
		int j=r;
		Object x;

		if (r > l) {
			x = v.elementAt((l+r)/2);
			while((i<=j)) {
				while ((i<r) && (cmp.compare(v.elementAt(i),x) < 0 )) i++;
				while ((j>l) && (cmp.compare(v.elementAt(j),x) > 0 ))  j--;
				if (i<=j) {
					swap(v,i++,j--);
				}
			}

			if (l<j) sort(v,l,j,cmp);
			if (i<r) sort(v,i,r ,cmp);
		}
	}

	private static void swap(Vector v, int a, int b) {
		Object t=v.elementAt(a);
		v.setElementAt(v.elementAt(b),a);
		v.setElementAt(t,b);
	}

}
