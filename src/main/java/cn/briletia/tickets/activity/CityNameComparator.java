/*
 * Orders cities by String.compareTo on their names, which compares character codes, so "B" sorts
 * before "b"; any object that is not an ICity throws ClassCastException.
 */
package cn.briletia.tickets.activity;

import cn.briletia.common.location.ICity;

import java.util.Comparator;

class CityNameComparator implements Comparator{
	final ChooseCity activity;
	
	CityNameComparator(ChooseCity activity){
		this.activity = activity;
	}
	
	public int compareCity(ICity lhs, ICity rhs) {
		return lhs.getName().compareTo(rhs.getName());
	}
	
	@Override
	public int compare(Object lhs, Object rhs) {
		return compareCity((ICity) lhs, (ICity) rhs);
	}
}
