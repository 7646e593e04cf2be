<% String dev = (String) request.getAttribute("device"); %>
<form method="post" action="syn_special.jsp?specialPagesDevice=<%= dev %>&devRequest=/hp/device/set_config.html&cat=<%= request.getParameter("cat") %>&pos=<%= request.getParameter("pos") %>">
<input type="radio" name="SpecialPage" value="Configuration" checked>Configuration page<br>
<input type="radio" name="SpecialPage" value="Demo">Demo page<br>
<input type="radio" name="SpecialPage" value="Supplies">Supplies status page<br>
<input type="submit" value="Print">
</form>
