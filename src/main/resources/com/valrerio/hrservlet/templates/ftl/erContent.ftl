<style>${report_css!''}</style>
${erContent!''}
<script type="application/json" class="er-json">${report_js!'{}'}</script>
