/*
 * Orders decimal number strings by numeric value, so "9" sorts before "10", which plain string
 * order would not do.
 */
package com.pelvino.www.freesinglepurchase.utils;

import java.util.Comparator;

/**
 * String中保存Int 升序排序
 */

public class ComparaIntStringUtil implements Comparator<String> {
    
    @Override
    public int compare(String lhs, String rhs) {
        // A null or non-numeric string throws NumberFormatException and aborts the sort.
        int left = Integer.parseInt(lhs);
        int right = Integer.parseInt(rhs);
        return (left <right) ? -1 : (left == right ? 0 : 1);
    }

    @Override
    public boolean equals(Object object) {
        return false;
    }
}
