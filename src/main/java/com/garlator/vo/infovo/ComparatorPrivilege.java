/*
 * Sorts PrivilegeInfoVO objects ascending by privilege order; other types throw
 * ClassCastException, and a null order on o1 throws.
 */
package com.garlator.vo.infovo;

import java.util.Comparator;

/*权限排序*/
public class ComparatorPrivilege implements Comparator{
    @Override
    public int compare(Object o1, Object o2) {
        PrivilegeInfoVO privilegeInfoVO1 = (PrivilegeInfoVO) o1;
        PrivilegeInfoVO privilegeInfoVO2 = (PrivilegeInfoVO) o2;
        return privilegeInfoVO1.getPrivilegeOrder().compareTo(privilegeInfoVO2.getPrivilegeOrder());

    }
}
