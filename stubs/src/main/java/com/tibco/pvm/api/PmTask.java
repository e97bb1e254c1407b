// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a task of a process definition or instance.
package com.tibco.pvm.api;

import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.linkcls.PmLinkClass;
import com.tibco.pvm.api.obj.PmObjectType;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.taskcls.PmTaskClass;
import com.tibco.pvm.api.util.attr.PmAttribute;

import java.util.Date;
import java.util.List;

public interface PmTask extends PmControl {
	enum BoundaryType { INITIAL }

	PmTask getPrototype(PmContext context);
	PmTaskClass getTaskClass();
	PmTask createChildTask(PmContext context, PmObjectType type, String name, PmTaskClass taskClass);
	PmLink createChildLink(PmContext context, PmObjectType type, String name, PmTask from, PmTask to, PmLinkClass linkClass);
	List<PmTask> getChildTasks(PmContext context, String name);
	List<PmTask> getChildTasks(PmContext context, short tag);
	boolean hasChildTasks(PmContext context);
	List<PmTask> getBoundaryChildTasks(PmContext context, BoundaryType type, String name);
	List<PmLink> getChildLinks(PmContext context, String name);
	List<PmLink> getPredecessorLinks(PmContext context);
	List<PmLink> getSuccessorLinks(PmContext context);
	List<PmAttribute> getAttributes(PmContext context, String name);
	short getTag(PmContext context);
	Integer getCounter(PmContext context);
	void setCounter(PmContext context, Integer counter);
	Date getStartDate(PmContext context);
	Date getCompletionDate(PmContext context);
	void instantiate(PmContext context);
	boolean runChildrenInBlock(PmContext context);
	void enableRunChildrenInBlock(PmContext context, boolean enable);
	<T extends PmControl> List<T> getPredecessors(PmContext context, Class<T> type);
	void setDirectSuccessor(PmContext context, PmTask successor);
	void setTag(PmContext context, short tag);
	void setXARequired(PmContext context, boolean required);
	void stampStartDate(PmContext context);
	void stampCompletionDate(PmContext context);
	void reset(PmContext context);
	void scheduleModelEventStartBlock(PmContext context, PmModelEvent event);
}
