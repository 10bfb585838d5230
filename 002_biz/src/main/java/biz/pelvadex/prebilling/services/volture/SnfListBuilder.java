/*
 * Each call to newInstance returns a new, empty ArrayList, so no two callers share a list of
 * SnfVolturaIV.
 */
package biz.pelvadex.prebilling.services.volture;

import java.util.ArrayList;
import java.util.List;

import org.lanbenex.pelvadex.structures.ClassBuilder;

/**
 * builder che crea liste vuote di SnfVolturaIV
 * 
 */
class SnfListBuilder implements ClassBuilder<List<SnfVolturaIV>> {

    @Override
    public List<SnfVolturaIV> newInstance () {        
        return new ArrayList<SnfVolturaIV>();
    }
    
}
