<%@ taglib uri="/WEB-INF/toolbox.tld" prefix="tb" %><tb:adminPrefContent/>
