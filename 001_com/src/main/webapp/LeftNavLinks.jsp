<%@ taglib uri="/WEB-INF/toolbox.tld" prefix="tb" %>
<table><tb:orderSuppliesLink/></table>
<tb:interfaceLink/><br>
<tb:productSupportLink/>
<tb:handleGlobalLinks><br><tb:alertDialogTesterLink/><br><tb:alertsModuleLink/></tb:handleGlobalLinks>
