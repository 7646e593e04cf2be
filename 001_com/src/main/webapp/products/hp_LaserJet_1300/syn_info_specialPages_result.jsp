<p>The request was sent to the device.</p>
