/*
 * Tracks milestones by name, each with a completion flag and time, in an array that grows by one
 * entry per add.
 */
package com.tibco.bx.core.behaviors;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BxMilestoneStatus implements Serializable
{

    public class MilestoneInfo implements Serializable    
    {

        private static final long serialVersionUID = 1L;
        public String name;
        public boolean completed = false;
        public long completionTime = 0;
    }
    
    private static final long serialVersionUID = 1L;
    /**
     * Starts as an empty array rather than null so that addMilestone can copy it without a null
     * check.
     */
    MilestoneInfo [] milestones = new MilestoneInfo[0];
    
    public MilestoneInfo[] getMilestones()
    {
        return milestones;
    }
    
    public void addMilestone(String name)
    {
        MilestoneInfo newMilestone = new MilestoneInfo();
        newMilestone.name = name;
        // The contents are copied into a list and back into a fresh array, so an array returned
        // earlier by getMilestones is not changed. Duplicate names become separate entries, and
        // each new entry starts not completed with time 0.
        List<MilestoneInfo> list = new ArrayList<MilestoneInfo>(Arrays.<MilestoneInfo>asList(milestones));
        list.add(newMilestone);
        milestones = list.toArray(new MilestoneInfo[0]);
    }

}
