/*
 * JSP tag that renders its body only when the logged-in operator holds the privilege named by
 * privilegeID. doStartTag calls haveOperatorPrivilege, which reads the operator from the session
 * attribute OPERATOR_SESSION. Admin operators pass at once; others pass only if their privilege
 * list holds an entry whose id equals privilegeID.
 */
package com.garlator.webutil.tag;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.vo.infovo.OperatorInfoVO;
import com.garlator.vo.infovo.PrivilegeInfoVO;

import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

public class PrivilegeTag extends TagSupport {

	private static final long serialVersionUID = -532517444654109642L;

	/**
	 * Set from the tag attribute before doStartTag runs; stays 0 if the attribute is omitted.
	 */
	private int privilegeID; // 权限id

	public int doEndTag() throws JspException
    {
       // The rest of the page is always evaluated, whether or not the body was shown.
       return Tag.EVAL_PAGE;
     }

    public int doStartTag() throws JspException
    {
       if(!haveOperatorPrivilege(privilegeID,this.pageContext)){
    	   return Tag.SKIP_BODY ;
       }
       return Tag.EVAL_BODY_INCLUDE ;
    }
 
    public boolean haveOperatorPrivilege(int privilegeID,PageContext pageContext) {
    	OperatorInfoVO oper = (OperatorInfoVO) pageContext.getSession().getAttribute("OPERATOR_SESSION") ;
    	// No operator in the session means no login, so the body is hidden.
    	if(oper==null){
    		return false ;
    	}
    	if(oper!=null&&oper.getManagerType().intValue()==DictionaryConstant.MANAGER_TYPE_ADMIN){
    		return true ;
    	}
    	List privis = oper.getPrivileges() ;
    	return checkPrivilege(privis,privilegeID) ;
    }
    
    private boolean checkPrivilege(List privilegeList,int privilegecode){
    	// A null or empty list grants nothing and falls through to false.
    	if(privilegeList!=null&&privilegeList.size()>0){
    		Iterator iter = privilegeList.iterator() ;
   		 while (iter.hasNext()) {
   			 PrivilegeInfoVO temp = (PrivilegeInfoVO) iter.next() ;
   			 // Compares unboxed ids, so an entry with id 5 matches privilegeID 5; the loop stops
   			 // at the first match.
   			 if(temp.getPrivilegeId().intValue()==privilegecode){
   				 return true ;
   			 }
   		 }
   		 
    	}
    	 return false ;
    }
    
	public int getPrivilegeID() {
		return privilegeID;
	}
	public void setPrivilegeID(int privilegeID) {
		this.privilegeID = privilegeID;
	}
    
    
	
}
